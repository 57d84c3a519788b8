/*
 * Binds goods categories with a name and an image, falling back to the launcher icon when loading
 * fails. A tap reports the row's position to a listener that the caller must set before rows can
 * be clicked.
 */
package com.ct.dianshang.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.GoodsCategoryBean;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ProductsCategoryAdapter extends BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder> {
    public ProductsCategoryAdapter(List<GoodsCategoryBean> datas) {
        super(R.layout.view_product_category, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryBean item) {

        helper.setText(R.id.tv_name, item.getCate_name());
        ImageView img = helper.getView(R.id.img);

        String imgUrl = HttpUrl.URLIMG + item.getPic();
        ImgLoader.displayWithError(mContext, imgUrl, img, R.mipmap.ic_launcher_round);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time rather than captured at bind time, so it
                // reflects the row's current place in the layout.
                onGoodsCategoryItemClickListener.OnGoodsCategoryItemClickListener(helper.getLayoutPosition());
            }
        });
    }

    public OnGoodsCategoryItemClickListener onGoodsCategoryItemClickListener;

    public void setOnGoodsCategoryItemClickListener(OnGoodsCategoryItemClickListener onGoodsCategoryItemClickListener) {
        this.onGoodsCategoryItemClickListener = onGoodsCategoryItemClickListener;
    }

    public interface OnGoodsCategoryItemClickListener {

        void OnGoodsCategoryItemClickListener(int position);
    }
}
