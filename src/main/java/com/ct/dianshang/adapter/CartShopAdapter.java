/*
 * Lists cart contents with one row per shop, each row holding its own vertical RecyclerView of
 * that shop's products. The shop's product_list arrives as a JSON string, which convert parses
 * with fastjson into ProductListBean objects and hands to a fresh CartShopListAdapter on every
 * bind.
 */
package com.ct.dianshang.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.CartShopListBean;
import com.ct.dianshang.bean.ProductListBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class CartShopAdapter extends BaseQuickAdapter<CartShopListBean, BaseViewHolder> {

    public CartShopAdapter(List<CartShopListBean> datas) {
        super(R.layout.view_cart_shop, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartShopListBean item) {
        //set title
        helper.setText(R.id.tv_shop_name, item.getShop_name());
        //set image
        ImageView img = helper.getView(R.id.img_shop_image);
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG+item.getShop_name(), img, R.mipmap.ic_launcher_round);
        //set list
        RecyclerView recyclerView = helper.getView(R.id.rc_product_list);
        // A new layout manager and adapter are built on every bind, so a recycled row never keeps
        // another shop's products.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //json to bean
        String  product_list = item.getProduct_list();
        // Parses the JSON array text into beans; fields are matched by name against
        // ProductListBean, so an absent key leaves that bean field at its default.
        List<ProductListBean> productListBeans = JSON.parseArray(product_list, ProductListBean.class);
        //adapter
        CartShopListAdapter mCartShopAdapter = new CartShopListAdapter(productListBeans);
        recyclerView.setAdapter(mCartShopAdapter);

    }
}
