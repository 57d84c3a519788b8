/*
 * Binds one product row inside a shop's nested list: name, sku, quantity and price text, an
 * off-sale marker driven by is_show, and the product image.
 */
package com.ct.dianshang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.ProductListBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class CartShopListAdapter extends BaseQuickAdapter<ProductListBean, BaseViewHolder> {

    public CartShopListAdapter(List<ProductListBean> datas) {
        super(R.layout.view_cart_product_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListBean item) {
        //set texts
        helper.setText(R.id.tv_store_name, item.getStore_name())
                .setText(R.id.tv_sku, item.getSku())
                .setText(R.id.tv_cart_num, item.getCart_num())
                .setText(R.id.tv_price, item.getPrice());

        String is_show = item.getIs_show();
        // The marker reads 已下架, so only "1" (on sale) hides it. Any other value, including null,
        // shows it; "1".equals keeps null from throwing.
        if ("1".equals(is_show)) {
            helper.setGone(R.id.img_is_show,false);
        }else {
            helper.setGone(R.id.img_is_show,true);
        }

        //set image
        ImageView img = helper.getView(R.id.image);
        // Image URL is HttpUrl.URLIMG plus the product's image path, falling back to
        // ic_launcher_round when loading fails.
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG+item.getImage(), img, R.mipmap.ic_launcher_round);
    }
}
