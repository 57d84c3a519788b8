/*
 * Supplies recommendation images to an AdapterView widget using the view holder pattern. A row
 * view is inflated only when no convertView is offered. Its ImageView is cached in the view's tag,
 * so later calls only reload the image, and ic_banner3 is shown if loading fails. getItemId
 * returns the position, so item ids are not stable when the list changes.
 */
package com.ct.dianshang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.ProductRecommendBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ProductRecommendAdapter extends BaseAdapter {

    private List<ProductRecommendBean> recommendBeans;
    private Context mCtx;

    public ProductRecommendAdapter(Context mCtx, List<ProductRecommendBean> recommendBeans) {
        this.mCtx = mCtx;
        this.recommendBeans = recommendBeans;
    }

    @Override
    public int getCount() {
        return recommendBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecommendHolder holder;
        // A reused view already carries its holder in its tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            holder = new RecommendHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_product_recommend_layout, parent, false);
            holder.mRecommendIv = convertView.findViewById(R.id.recommend_iv);

            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }

        ProductRecommendBean recommendBean = recommendBeans.get(position);
        // The relative shop image path gets the image host prefix before loading.
        ImgLoader.displayWithError(mCtx, HttpUrl.URLIMG + recommendBean.getShop_image(), holder.mRecommendIv, R.mipmap.ic_banner3);

        return convertView;
    }

    class RecommendHolder {

        private ImageView mRecommendIv;
    }
}
