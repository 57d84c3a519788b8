/*
 * Binds each store product to a view_shangpin row. The row shows the name, the price with a yuan
 * sign, the like, collect and purchase counts, and an image loaded under the image base URL. The
 * like and collect counts each carry a left icon chosen from the item's flags. Taps on the whole
 * row, the like count and the collect count go to the item-child click listener that the host
 * registers, so the host decides what each tap does.
 */
package com.ct.dianshang.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.DianPuListBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class DianPuAdapter extends BaseQuickAdapter<DianPuListBean, BaseViewHolder> {
    private String type;

    public DianPuAdapter(List<DianPuListBean> datas) {
        super(R.layout.view_shangpin, datas);
    }


    private void notifyState(String type) {
    }


    @Override
    protected void convert(BaseViewHolder helper, DianPuListBean item) {
        helper.setText(R.id.tv_title, item.getStore_name());
        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_fabulous_num, item.getFabulous_num());
        helper.setText(R.id.tv_collection_num, item.getCollection_num());
        helper.setText(R.id.tv_purchase_num, item.getPurchase_num() + " 人购买");

        TextView view = helper.getView(R.id.tv_fabulous_num);
        Drawable drawable;
        // Only the exact string "1" counts as liked, and any other value shows the nor icon; a
        // null flag would throw here. setBounds is needed because setCompoundDrawables draws a
        // drawable at its current bounds, and freshly loaded ones have empty bounds.
        if (item.getIs_fabulous().equals("1")) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_dianzan);/// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_nor_dianzan);/// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }

        //收藏
        TextView view2 = helper.getView(R.id.tv_collection_num);
        // The collect flag follows the same rule, with its own icon pair.
        if (item.getIs_collect().equals("1")) {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_xihuan);/// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view2.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_nor_xihuan);/// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view2.setCompoundDrawables(drawable, null, null, null);
        }


        ImageView img = helper.getView(R.id.img);
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + item.getImage(), img, R.mipmap.ic_launcher_round);
        // These three ids are only registered for child clicks; the code that reacts to them lives
        // with the host.
        helper.addOnClickListener(R.id.ll_item);
        helper.addOnClickListener(R.id.tv_fabulous_num);
        helper.addOnClickListener(R.id.tv_collection_num);

    }
}
