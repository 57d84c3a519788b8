/*
 * Binds each product line of an order into a RecyclerView row showing its image, name, spec, unit
 * price, count and line total, plus an after-sale button and a refund-state label. The order type,
 * status, postage and deposit are shared by every row. setOrderType and setDingJin replace that
 * state and rebind all rows. Whether the after-sale button appears depends on the type and status
 * pair. Its click opens AfterSaleActivity or RefundDetailActivity, passing the bean and the
 * current postage. Until the setters run, the type and status are "1" and the postage and deposit
 * are "0.00".
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.AfterSaleActivity;
import com.ct.dianshang.activity.RefundDetailActivity;
import com.ct.dianshang.bean.OrderInfoBean;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.CommonUtil;

import java.util.List;

public class OrderProductInfoAdapter extends RecyclerView.Adapter<OrderProductInfoAdapter.ProductHolder> {

    /**
     * Order type codes compared against mOrderType; only TYPE_DINGJIN also shows the deposit label
     * on each row.
     */
    private static final String TYPE_ALL = "1";
    private static final String TYPE_SALE = "2";
    private static final String TYPE_DINGJIN = "3";

    private List<OrderInfoBean> infos;
    private Context mCtx;

    /**
     * Type and status together decide, for every row at once, whether the after-sale button is
     * shown; both are replaced only through setOrderType.
     */
    private String mOrderType = TYPE_ALL;
    private String mStatus = "1";

    /**
     * Passed unchanged to whichever after-sale screen a click opens, read at click time rather
     * than at bind time.
     */
    private String mPostage = "0.00"; // 邮费

    /**
     * Shown only when the order type is TYPE_DINGJIN, prefixed with "定金¥".
     */
    private String dingJin = "0.00";

    /**
     * The list is kept by reference, so a caller that changes it must notify the adapter itself.
     */
    public OrderProductInfoAdapter(List<OrderInfoBean> infos, Context mCtx) {
        this.infos = infos;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_order_info_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        OrderInfoBean bean = infos.get(position);
        // The bean holds a relative image path, so the shared image host prefix from
        // HttpUrl.URLIMG is prepended.
        String imgUrl = HttpUrl.URLIMG +bean.getImage();
        Glide.with(mCtx).load(imgUrl).into(holder.mIv);
        holder.mShopNameTv.setText(bean.getStore_name());
        holder.mSizeTv.setText(bean.getSku());
        holder.mPriceTv.setText("¥"+bean.getPrice());

        holder.mTotalCountTv.setText("共 " + bean.getNumber() + " 件商品  合计");
        // The line total is quantity times unit price, and a price that is empty or does not parse
        // counts as 0. The result is shown to two places, so 2 × "12.5" shows "¥25.00".
        holder.mTotalPriceTv.setText("¥"+CommonUtil.doubleToString(bean.getNumber() * convertToDouble(bean.getPrice(), 0.00d)));

        // && binds tighter than ||, so these are three separate type/status alternatives; for
        // example type "2" with status "1" shows the button, while type "2" with status "3" hides
        // it.
        if (mOrderType.equals(TYPE_ALL) && mStatus.equals("2") ||
                mOrderType.equals(TYPE_DINGJIN) && mStatus.equals("1") ||
                mOrderType.equals(TYPE_SALE) && !mStatus.equals("0") && !mStatus.equals("3") && !mStatus.equals("4")) {
            // 类型=1 并且订单状态=2 显示申请售后
            // 类型=3 并且订单状态=1 显示申请售后
            // 类型=2 并且订单状态不=0 并且不=3 并且不=4 显示申请售后
            holder.mShouHouTv.setVisibility(View.VISIBLE);
            // A product status of 0 means no after-sale request yet, so the refund label is
            // hidden; any other value switches the button to the detail text and shows the label.
            if (bean.getProduct_order_status() == 0) {
                holder.mShouHouTv.setText("申请售后");
                holder.mShenqingTuiKuaningTv.setVisibility(View.GONE);
            } else {
                holder.mShenqingTuiKuaningTv.setVisibility(View.VISIBLE);
                holder.mShouHouTv.setText("售后详情");
                // Statuses 1 and 2 share the same in-progress label.
                if (bean.getProduct_order_status() == 1 || bean.getProduct_order_status() == 2) {
                    holder.mShenqingTuiKuaningTv.setText("申请退款中");
                } else if (bean.getProduct_order_status() == 3) {
                    holder.mShenqingTuiKuaningTv.setText("退款成功");
                } else if (bean.getProduct_order_status() == 4) {
                    holder.mShenqingTuiKuaningTv.setText("退款失败");
                }
            }
        } else {
            holder.mShouHouTv.setVisibility(View.GONE);
        }

        if (mOrderType.equals(TYPE_DINGJIN)) {
            holder.mPayDingJinTv.setVisibility(View.VISIBLE);
            holder.mPayDingJinTv.setText("定金¥" + dingJin);
        } else {
            holder.mPayDingJinTv.setVisibility(View.GONE);
        }
        // The click target is chosen from the text just set rather than from the status, so the
        // text decides which screen opens; the listener is replaced on each bind so a recycled
        // holder never keeps a previous row's bean.
        if (holder.mShouHouTv.getText().toString().equals("申请售后")) {
            holder.mShouHouTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouhou(bean);
                }
            });
        } else {
            holder.mShouHouTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouhouDetail(bean);
                }
            });
        }
    }

    /**
     * Opens the refund detail screen for a product that already has an after-sale state.
     */
    private void shouhouDetail(OrderInfoBean bean) {
        RefundDetailActivity.forward(mCtx, bean, mPostage);
    }

    /**
     * Opens the after-sale request screen for a product with status 0.
     */
    private void shouhou(OrderInfoBean bean) {
        AfterSaleActivity.forward(mCtx, bean, mPostage);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Looks up each row view once per holder so binding only sets values.
     */
    class ProductHolder extends RecyclerView.ViewHolder {

        private ImageView mIv;
        private TextView mShopNameTv;
        private TextView mSizeTv;
        private TextView mPriceTv;
        private TextView mTotalCountTv;
        private TextView mTotalPriceTv;
        private TextView mShouHouTv;
        private TextView mShenqingTuiKuaningTv;
        private TextView mPayDingJinTv;

        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv_picture);
            mShopNameTv = itemView.findViewById(R.id.tv_shop_name);
            mSizeTv = itemView.findViewById(R.id.tv_guige);
            mPriceTv = itemView.findViewById(R.id.tv_price);
            mTotalCountTv = itemView.findViewById(R.id.tv_count);
            mTotalPriceTv = itemView.findViewById(R.id.total_price);
            mShouHouTv = itemView.findViewById(R.id.shenqingshouhou);
            mShenqingTuiKuaningTv = itemView.findViewById(R.id.tuikuan_shenqing);
            mPayDingJinTv = itemView.findViewById(R.id.pay_dingjin_tv);
        }
    }

    /**
     * Returns the default when the text is null or empty, or when parsing throws; for example
     * "abc" gives 0.0 and "12.50" gives 12.5.
     */
    private double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * All three values are replaced together and every row is rebound, because the button
     * visibility of every row depends on type and status.
     */
    public void setOrderType(String type, String status, String postage) {
        mOrderType = type;
        mStatus = status;
        mPostage = postage;

        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the deposit label picks up the new amount.
     */
    public void setDingJin(String dingJin) {
        this.dingJin = dingJin;

        notifyDataSetChanged();
    }
}
