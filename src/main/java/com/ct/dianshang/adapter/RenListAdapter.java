/*
 * Binds contact entries showing a name and phone. A selection mark appears only when is_default is
 * "1". Clicks on img_guanggao are delivered through the BaseQuickAdapter child-click listener.
 */
package com.ct.dianshang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.AddressListBean;

import java.util.List;

public class RenListAdapter extends BaseQuickAdapter<AddressListBean, BaseViewHolder> {
    public RenListAdapter(List<AddressListBean> listBeans) {
        super(R.layout.view_xuan_ren, listBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListBean item) {
        helper.setText(R.id.tv_real_name, item.getName())
                .setText(R.id.tv_phone, item.getPhone());
        String is_show = item.getIs_default();
        // A null value falls into the else branch and hides the mark.
        if ("1".equals(is_show)) {
            helper.setImageResource(R.id.img_sel, R.mipmap.xuanzhong);
            // In this library the flag means visible: true shows the view and false removes it
            // from the layout.
            helper.setGone(R.id.img_sel, true);
        } else {
            helper.setGone(R.id.img_sel, false);
        }

        helper.addOnClickListener(R.id.img_guanggao);
    }
}
