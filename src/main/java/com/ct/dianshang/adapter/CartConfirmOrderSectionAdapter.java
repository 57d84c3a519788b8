/*
 * Renders the order-confirmation list for a cart grouped by shop. Each CarList2Bean.DataBean in
 * mCarts is one section, made of a shop header, one row per product and a footer with postage,
 * total, item count and a note box. The SectionedRecyclerViewAdapter hooks take the section count
 * from mCarts and each item count from that shop's product list. Header taps open a chat or an
 * alert, and the plus and minus buttons on product rows send (section, position) to the registered
 * listeners. Note edits go through TextChangeWatcher to the hosting Context, and footer totals are
 * recomputed from the beans' current price and cart_num on every bind.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.ChatActivity;
import com.ct.dianshang.bean.CarList2Bean;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CartConfirmOrderSectionAdapter extends SectionedRecyclerViewAdapter<CartConfirmOrderSectionAdapter.HeaderProductHolder, CartConfirmOrderSectionAdapter.ItemProductHolder, CartConfirmOrderSectionAdapter.FooterProductHolder>{

    private Context mCtx;
    /**
     * Held by reference, not copied: sections, rows and footer totals read this list on each bind,
     * so edits to the beans show once the adapter is notified.
     */
    private List<CarList2Bean.DataBean> mCarts;

    /**
     * Called with the section (shop index in mCarts) and position (product index within that shop)
     * of the tapped row; must be set before a tap, since the click handlers call it directly.
     */
    public OnItemProductAddListener onItemProductAddListener;
    public OnItemProductReduceListener onItemProductReduceListener;
    public ProductMarkChangeListener productMarkListener;

    public void setOnItemProductAddListener(OnItemProductAddListener onItemProductAddListener) {
        this.onItemProductAddListener = onItemProductAddListener;
    }

    public void setOnItemProductReduceListener(OnItemProductReduceListener onItemProductReduceListener) {
        this.onItemProductReduceListener = onItemProductReduceListener;
    }

    public void setProductMarkListener(ProductMarkChangeListener productMarkListener) {
        this.productMarkListener = productMarkListener;
    }

    public interface OnItemProductAddListener {
        void onItemProductAddListener(int section, int position);
    }

    public interface OnItemProductReduceListener {
        void onItemProductReduceListener(int section, int position);
    }

    public interface ProductMarkChangeListener {
        void productMarkChangeListener(String storeId, String mark);
    }

    public CartConfirmOrderSectionAdapter(Context mCtx, List<CarList2Bean.DataBean> mCarts) {
        this.mCtx = mCtx;
        this.mCarts = mCarts;
    }

    @Override
    protected int getSectionCount() {
        // One section per shop; an empty mCarts gives an empty list.
        return mCarts.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Also the range of position values later passed to onBindItemViewHolder for this section.
        return mCarts.get(section).getProduct_list().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every shop gets a footer, which carries postage, totals and the note field.
        return true;
    }

    @Override
    protected HeaderProductHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderProductHolder(LayoutInflater.from(mCtx).inflate(R.layout.header_order_confirm_cart, parent, false));
    }

    @Override
    protected FooterProductHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterProductHolder(LayoutInflater.from(mCtx).inflate(R.layout.footer_order_confirm_cart, parent, false));
    }

    @Override
    protected ItemProductHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemProductHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_order_confimr_cart, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderProductHolder holder, int section) {
        final CarList2Bean.DataBean bean = mCarts.get(section);
        holder.mShopNameTv.setText(bean.getShop_name());
        // Shop image URL is HttpUrl.URLIMG plus the bean's image path; if loading fails Glide
        // shows ic_launcher_round.
        Glide.with(mCtx).load(HttpUrl.URLIMG + bean.getShop_image()).error(R.mipmap.ic_launcher_round).into(holder.mShopIv);
        holder.mShopTelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an empty id and the literal string "null" count as missing, so either shows
                // the 请联系后台 alert instead of opening a chat.
                if (TextUtils.isEmpty(bean.getHuanxin_id()) || TextUtils.equals("null", bean.getHuanxin_id())) {
                    AlertView alertView = new AlertView("温馨提示", "请联系后台", null, new String[]{"确定"}, null, mCtx, AlertView.Style.Alert, null);
                    alertView.show();
                } else {
                    ChatActivity.actionStart(mCtx, bean.getHuanxin_id(), 1);
                }

            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(FooterProductHolder holder, int section) {
        // Both lists are reduced to a single number through listToDouble and getSum.
        List<Double> postage = new ArrayList<>();
        List<Double> lineTotals = new ArrayList<>();
        // Postage comes from the shop's first product only and is parsed with a 0 fallback; the
        // shop needs at least one product, or get(0) throws.
        postage.add(convertToDouble(mCarts.get(section).getProduct_list().get(0).getPostage(),0));
        double post = getSum(listToDouble(postage));
        // Zero postage, which includes blank or unparsable text, shows 包邮; any other value prints
        // as a raw double, so "5" shows as 5.0.
        if (post == 0.0) {
            holder.mPostPriceTv.setText("包邮");
        } else {
            holder.mPostPriceTv.setText(String.valueOf(post));
        }
        for (int j = 0; j < mCarts.get(section).getProduct_list().size(); j++) {
            // Line total is the parsed price times cart_num: "12.00" with cart_num 2 gives 24.0,
            // and an unparsable price counts as 0.
            lineTotals.add(convertToDouble(mCarts.get(section).getProduct_list().get(j).getPrice(),0) * mCarts.get(section).getProduct_list().get(j).getCart_num());
        }
        double price = getSum(listToDouble(lineTotals));
        // Counts units, not rows: quantities 2 and 1 give 共3件.
        int mNum = 0;
        for (int j = 0; j < mCarts.get(section).getProduct_list().size(); j++) {
            mNum += mCarts.get(section).getProduct_list().get(j).getCart_num();
        }
        // Shown to two places, so postage 5 on top of 24.0 displays "29.00".
        holder.mTotalPriceTv.setText(CommonUtil.doubleToString(price+post));
        holder.mProductNumTv.setText("共"+mNum+"件 实付 ：");
        holder.mMarkEt.setTag(section);
        // Each watcher reports note edits for the shop captured here, keyed by its shop_id. The one
        // from an earlier bind of this footer is removed, so notes go to the shop shown only.
        holder.mMarkEt.removeTextChangedListener(holder.mMarkWatcher);
        holder.mMarkWatcher = new TextChangeWatcher(mCarts.get(section));
        holder.mMarkEt.addTextChangedListener(holder.mMarkWatcher);
    }

    @Override
    protected void onBindItemViewHolder(ItemProductHolder holder, final int section, final int position) {
        // section and position are final so the click handlers below report the indices of this
        // particular bind.
        CarList2Bean.DataBean.ProductListBean bean = mCarts.get(section).getProduct_list().get(position);
        Glide.with(mCtx).load(HttpUrl.URLIMG + bean.getImage()).error(R.mipmap.ic_launcher_round).into(holder.mProductIv);
        holder.mProductDescTv.setText(bean.getStore_name());
        holder.mProductSizeTv.setText(bean.getSku());
        holder.mProductPriceTv.setText(bean.getPrice());
        holder.mProductNumTv.setText(String.valueOf(bean.getCart_num()));
        holder.mProductAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProductAddListener.onItemProductAddListener(section, position);
            }
        });
        holder.mProductReduceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProductReduceListener.onItemProductReduceListener(section, position);
            }
        });
    }

    class HeaderProductHolder extends RecyclerView.ViewHolder {
        private ImageView mShopIv;
        private TextView mShopNameTv;
        private TextView mShopTelTv;

        public HeaderProductHolder(View itemView) {
            super(itemView);
            mShopIv = itemView.findViewById(R.id.img);
            mShopNameTv = itemView.findViewById(R.id.tv_title);
            mShopTelTv = itemView.findViewById(R.id.tv_tel);
        }
    }

    /**
     * mMarkWatcher remembers the watcher added in the last bind, so it can be removed before the
     * next one is attached.
     */
    class FooterProductHolder extends RecyclerView.ViewHolder {
        private TextView mPostPriceTv;
        private TextView mProductNumTv;
        private TextView mTotalPriceTv;
        private EditText mMarkEt;
        private TextChangeWatcher mMarkWatcher;

        public FooterProductHolder(View itemView) {
            super(itemView);
            mPostPriceTv = itemView.findViewById(R.id.tv_postage);
            mProductNumTv = itemView.findViewById(R.id.tv_num_tip);
            mTotalPriceTv = itemView.findViewById(R.id.tv_buy_price);
            mMarkEt = itemView.findViewById(R.id.ed_mark);
        }
    }

    /**
     * Despite the Tv suffix, the add and reduce controls are ImageViews.
     */
    class ItemProductHolder extends RecyclerView.ViewHolder {
        private ImageView mProductIv;
        private TextView mProductDescTv;
        private TextView mProductSizeTv;
        private TextView mProductPriceTv;
        private TextView mProductNumTv;
        private ImageView mProductReduceTv;
        private ImageView mProductAddTv;

        public ItemProductHolder(View itemView) {
            super(itemView);
            mProductIv = itemView.findViewById(R.id.img_logo);
            mProductDescTv = itemView.findViewById(R.id.tv_content);
            mProductSizeTv = itemView.findViewById(R.id.tv_sel);
            mProductPriceTv = itemView.findViewById(R.id.tv_price);
            mProductNumTv = itemView.findViewById(R.id.tv_num);
            mProductReduceTv = itemView.findViewById(R.id.iv_reduce);
            mProductAddTv = itemView.findViewById(R.id.iv_add);
        }
    }

    /**
     * Unboxes the List<Double> into a primitive array for getSum; a null element would throw while
     * unboxing, but convertToDouble never returns one.
     */
    private double[] listToDouble(List<Double> list) {
        Double[] doubles = new Double[list.size()];
        list.toArray(doubles);
        double[] result = new double[doubles.length];
        for (int i = 0; i < doubles.length; i++) {
            result[i] = doubles[i];
        }
        return result;
    }

    /**
     * Plain left-to-right sum; an empty array gives 0.0.
     */
    private double getSum(double[] arr) {
        double n = 0.00;
        for (double t : arr) {
            n += t;
        }
        return n;
    }

    /**
     * 方法说明：将String类型的数字转换为double
     */
    public double convertToDouble(String text, double defaultValue) {
        // Null or empty text returns defaultValue before any parsing is tried.
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Any parse failure, such as "abc" or "12元", falls through to defaultValue, so bad
            // prices or postage count as 0 in the footer.
            return Double.parseDouble(text);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Bound to one shop bean when created, so every edit it sees is reported under that bean's
     * shop_id.
     */
    class TextChangeWatcher implements TextWatcher {
        private CarList2Bean.DataBean bean;

        public TextChangeWatcher(CarList2Bean.DataBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The hosting Context itself acts as the listener: it must implement
            // ProductMarkChangeListener, or this cast throws ClassCastException on the first edit.
            // The whole current note text is sent each time, not just the change.
            ProductMarkChangeListener listener = (ProductMarkChangeListener)mCtx;
            listener.productMarkChangeListener(String.valueOf(bean.getShop_id()),s.toString());
        }
    }
}
