/*
 * Binds AddressListBean records to the view_xuan_dizhi row for XuanAddressActivity. Each row shows
 * the name, the phone and a joined address, marks the default address, and registers img_guanggao
 * as a child-click target.
 */
package com.ct.dianshang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.AddressListBean;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListAdapter extends BaseQuickAdapter<AddressListBean, BaseViewHolder> {

    public AddressListAdapter(List<AddressListBean> datas) {
        super(R.layout.view_xuan_dizhi, datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddressListBean item) {
        // The address parts are joined without separators: province "A", city "B", district "C"
        // and detail "D" give "ABCD".
        helper.setText(R.id.tv_real_name, item.getReal_name()).setText(R.id.tv_phone, item.getPhone())
                .setText(R.id.tv_detail, item.getProvince() + item.getCity() + item.getDistrict() + item.getDetail());

        String is_show = item.getIs_default();
        // Only is_default "1" shows the xuanzhong icon; any other value, including null, hides it.
        // The else branch is needed because recycled rows may still show the icon.
        if ("1".equals(is_show)) {
            helper.setImageResource(R.id.img_sel, R.mipmap.xuanzhong);
            helper.setGone(R.id.img_sel,true);
        }else {
            helper.setGone(R.id.img_sel,false);
        }

        // Clicks on img_guanggao go to the adapter's OnItemChildClickListener, which
        // XuanAddressActivity uses to open the editor.
        helper.addOnClickListener(R.id.img_guanggao);
    }
}
