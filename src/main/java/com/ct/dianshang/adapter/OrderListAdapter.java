/*
 * Binds one order to a view_order card: shop image and name, a status label and colour, an action
 * button, optional deposit and balance rows, the item count and total, and a nested list of
 * products. The label and button come from branches keyed first by order_type ("1", "3" or "2")
 * and then by status code. The button's action is not stored anywhere. Its click handler reads the
 * label text back and dispatches on it, so the labels in the branches and in the handler must
 * match. Two of those actions cast the context to OrderActivity, so the adapter must be hosted
 * there for them.
 */
package com.ct.dianshang.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.OrderActivity;
import com.ct.dianshang.activity.OrderInfoActivity;
import com.ct.dianshang.activity.PayActivity;
import com.ct.dianshang.activity.PinglunActivity;
import com.ct.dianshang.bean.OrderListBean;
import com.ct.dianshang.bean.OrderListListBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderListBean, BaseViewHolder> {

    public OrderListAdapter(List<OrderListBean> datas) {
        super(R.layout.view_order, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean item) {

        ImageView img_icon = helper.getView(R.id.img_icon);
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + item.getShop_image(), img_icon, R.mipmap.ic_launcher);

        // Rows are recycled, so every optional view is hidden first, and each branch below shows
        // only what its state needs. Without this reset, a previous order's button or deposit rows
        // would stay on screen.
        helper.setGone(R.id.tv_pay, false);
        helper.setGone(R.id.tv_pay_1, false);
        helper.setGone(R.id.tv_pay_2, false);
        helper.setGone(R.id.ll_address, false);
        helper.setGone(R.id.ll_make_appointment_price, false);
        helper.setGone(R.id.ll_make_appointment_tail_price, false);

        String make_appointment_tail_price = item.getMake_appointment_tail_price();
        String make_appointment_price = item.getMake_appointment_price();
        // status is reused to hold the display label. A code with no branch for its order type,
        // such as "2" for type "3", keeps the raw code as its text.
        String status = item.getStatus();
        String order_type = item.getOrder_type();

        // order_type and status must not be null, since equals is called on them. A type other
        // than "1", "2" or "3" sets no status colour and leaves the button hidden.
        if (order_type.equals("1")) {
            if (status.equals("-1")) {
                status = "已取消";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            } else if (status.equals("0")) {
                status = "未支付";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "立即支付");
                // The listener set on tv_pay further down replaces this one. For the label 立即支付
                // that listener makes the same PayActivity call with the same arguments.
                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayActivity.forward(mContext, item.getParent_order_id(), item.getTotal_price());
                    }
                });
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            } else if (status.equals("1")) {
                status = "待发货";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.pk_blue));
            } else if (status.equals("2")) {
                status = "待收货";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
                // For goods orders, status "2" offers 确认收货, which the shared handler sends to
                // OrderActivity.orderSuccess with the order id.
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "确认收货");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.textColor3));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_66_line_bg);
            } else if (status.equals("3")) {
                status = "待评价";

                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "立即评价");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.textColor3));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_66_line_bg);
            } else if (status.equals("4")) {
                status = "已完成";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            }
        }

        //预约
        if (order_type.equals("3")) {
            // For appointment orders, status "0" asks for the deposit and "1" for the balance.
            // Both labels lead to the same PayActivity call with the parent order id and total
            // price.
            if (status.equals("-1")) {
                status = "已取消";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            } else if (status.equals("0")) {
                status = "待付定金";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay_1, false);
                helper.setGone(R.id.tv_pay_2, false);

                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "支付定金");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            } else if (status.equals("1")) {
                status = "待付尾款";
                helper.setGone(R.id.tv_pay_1, false);
                helper.setGone(R.id.tv_pay_2, false);
                helper.setGone(R.id.tv_pay, true);
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.pk_blue));
                helper.setText(R.id.tv_pay, "支付尾款");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            } else if (status.equals("3")) {
                status = "待评价";
                helper.setGone(R.id.tv_pay_1, false);
                helper.setGone(R.id.tv_pay_2, false);
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "立即评价");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.textColor3));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_66_line_bg);

            } else if (status.equals("4")) {
                status = "已完成";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            }


            // The deposit and balance rows appear only when their amounts are non-empty; otherwise
            // the reset above keeps them hidden. For example, a price of "100" with an empty tail
            // price shows only the deposit row.
            if (!TextUtils.isEmpty(make_appointment_price)) {
                helper.setGone(R.id.ll_make_appointment_price, true).setText(R.id.tv_make_appointment_price, make_appointment_price);
            }

            if (!TextUtils.isEmpty(make_appointment_tail_price)) {
                helper.setGone(R.id.ll_make_appointment_tail_price, true).setText(R.id.tv_make_appointment_tail_price, make_appointment_tail_price);
            }
        }


        //服务
        if (order_type.equals("2")) {
            // For service orders, status "2" also shows the write-off address row and a 确认消费
            // button, which the handler sends to OrderActivity.confirmUse. Status "1" has no
            // branch for this type, so its raw code is shown.
            if (status.equals("-1")) {
                status = "已取消";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            } else if (status.equals("0")) {
                status = "待付款";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "立即支付");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            } else if (status.equals("2")) {
                status = "待核销";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red3));
                helper.setGone(R.id.tv_pay, true);
                helper.setGone(R.id.ll_address, true);
                helper.setText(R.id.tv_pay, "确认消费");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            } else if (status.equals("4")) {
                status = "已完成";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
            } else if (status.equals("3")) {
                status = "待评价";
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.textColor3));
                helper.setGone(R.id.tv_pay, true);
                helper.setText(R.id.tv_pay, "立即评价");
                helper.setTextColor(R.id.tv_pay, mContext.getResources().getColor(R.color.red2));
                helper.setBackgroundRes(R.id.tv_pay, R.drawable.button_red_line_bg);
            }
        }


        // Dispatches on the button's current text. For example, type "3" with status "1" set the
        // label to 支付尾款, so a tap opens PayActivity with getParent_order_id() and
        // getTotal_price(). The two OrderActivity casts throw ClassCastException when the context
        // is another activity, and a label that matches none of these cases does nothing.
        helper.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = helper.getView(R.id.tv_pay);
                String label = textView.getText().toString();
                if (label.equals("确认收货")) {
                    ((OrderActivity) mContext).orderSuccess(item.getOrder_id());
                } else if (label.equals("立即评价")) {
                    PinglunActivity.forward(mContext, item);
                } else if (label.equals("立即支付") || label.equals("支付定金") || label.equals("支付尾款")) {
                    PayActivity.forward(mContext, item.getParent_order_id(), item.getTotal_price());
                } else if (label.equals("确认消费")) {
                    ((OrderActivity) mContext).confirmUse(item.getOrder_id());
                }
            }
        });
        // ACTION_DIAL only opens the dialer with the write-off phone filled in. The user still
        // places the call, so no call permission is involved.
        helper.setOnClickListener(R.id.tv_pay_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);  // 设置动作为拨打电话
                Uri data = Uri.parse("tel:" + item.getWrite_off_phone());  // 使用URI来封装电话号码
                intent.setData(data);
                mContext.startActivity(intent);
            }
        });
        // tv_pay_2 is only registered for child clicks; the host's listener handles it.
        helper.addOnClickListener(R.id.tv_pay_2);

        String product_list = item.getProduct_list();
        // product_list must be a JSON array of product entries, and each entry's number must parse
        // as an int. For example, numbers "2" and "3" give totalNum 5 and the text 共 5 件商品  合计.
        List<OrderListListBean> orderListListBeans = JSON.parseArray(product_list, OrderListListBean.class);


        int totalNum = 0;
        for (OrderListListBean orderListListBean : orderListListBeans) {
            totalNum += Integer.parseInt(orderListListBean.getNumber());
        }
        // The address text is set on every bind, but ll_address is visible only for service orders
        // with status "2".
        helper.setText(R.id.tv_shop_name, item.getShop_name())
                .setText(R.id.tv_num, "共 " + totalNum + " 件商品  合计")
                .setText(R.id.tv_total_price, item.getTotal_price())
                .setText(R.id.tv_verify_code, item.getVerify_code())
                .setText(R.id.tv_address, "商家地址:" + item.getWrite_off_shop_address())
                .setText(R.id.tv_status, status);

        // A new nested adapter is built on each bind over this order's products. Tapping any
        // product row opens the details of the whole order, not of that product.
        RecyclerView recyclerview = helper.getView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        OrderListListAdapter mAdapter = new OrderListListAdapter(orderListListBeans);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderInfoActivity.forward(mContext, item.getOrder_id());
            }
        });
    }
}
