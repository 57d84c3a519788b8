/*
 * Binds each ProductsBean to one view_shangpin row: the title, the price, the three counters, a
 * like icon and a collect icon picked from the item's flags, and the picture loaded from the image
 * server. Rows are recycled, so convert sets every field and both icons on each call.
 */
package com.ct.dianshang.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.ProductsBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

/**
 * Goods rows of the mall page. The like, collect and purchase counters go to the owner's
 * item-child click listener; the row itself to the item click listener.
 */
public class ProductsAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {

    public ProductsAdapter(List<ProductsBean> datas) {
        super(R.layout.view_shangpin, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsBean item) {
        helper.setText(R.id.tv_title, item.getStore_name());
        // The price string is shown as sent after a yuan sign, with no number formatting; price
        // "12.50" shows as ¥12.50.
        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_fabulous_num, item.getFabulous_num());
        helper.setText(R.id.tv_collection_num, item.getCollection_num());
        helper.setText(R.id.tv_purchase_num, item.getPurchase_num() + " 人购买");
        // Only the exact string "1" marks the item as liked; null, "0" and any other value show
        // the unfilled icon. The collect icon below follows the same rule.
        setLeftIcon(helper.getView(R.id.tv_fabulous_num),
                "1".equals(item.getIs_fabulous()) ? R.mipmap.ic_dianzan : R.mipmap.ic_nor_dianzan);
        setLeftIcon(helper.getView(R.id.tv_collection_num),
                "1".equals(item.getIs_collect()) ? R.mipmap.ic_xihuan : R.mipmap.ic_nor_xihuan);
        ImageView img = helper.getView(R.id.img);
        // The item's image value is appended to HttpUrl.URLIMG to form the address. The round
        // launcher icon is shown if loading fails.
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + item.getImage(), img, R.mipmap.ic_launcher_round);
        helper.addOnClickListener(R.id.tv_fabulous_num, R.id.tv_collection_num, R.id.tv_purchase_num);
    }

    /**
     * setBounds is required here because setCompoundDrawables, unlike
     * setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable that has no bounds.
     */
    private void setLeftIcon(TextView view, int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
