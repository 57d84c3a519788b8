package com.ct.dianshang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.OrderListListBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

/**
 * Binds one product line inside an order card, with a refund label whose text depends on the
 * product's order status.
 */
public class OrderListListAdapter extends BaseQuickAdapter<OrderListListBean, BaseViewHolder> {

    public OrderListListAdapter(List<OrderListListBean> datas) {
        super(R.layout.view_order_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListListBean item) {

        ImageView img = helper.getView(R.id.img);
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG+item.getImage(), img, R.mipmap.ic_launcher);
        helper.setText(R.id.tv_name,
                item.getStore_name()).setText(R.id.tv_sku,
                item.getSku()).setText(R.id.tv_price,
                item.getPrice());


        // The status must not be null. "1" and "2" show the layout's "退款中", "3" and "4" their
        // own text, so a reused row never keeps another item's label. Any other value hides the
        // label with setVisible(false), which keeps its space.
        if (item.getProduct_order_status().equals("1")||item.getProduct_order_status().equals("2")) {
            helper.setVisible(R.id.tuikuan_shenqing, true);
            helper.setText(R.id.tuikuan_shenqing,"退款中");
        } else if (item.getProduct_order_status().equals("3")) {
            helper.setVisible(R.id.tuikuan_shenqing, true);
            helper.setText(R.id.tuikuan_shenqing,"退款成功");
        } else if (item.getProduct_order_status().equals("4")) {
            helper.setVisible(R.id.tuikuan_shenqing, true);
            helper.setText(R.id.tuikuan_shenqing,"退款失败");
        } else {
            helper.setVisible(R.id.tuikuan_shenqing, false);
        }


    }
}
