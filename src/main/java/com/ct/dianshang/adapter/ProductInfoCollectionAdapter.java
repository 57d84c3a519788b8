/*
 * Binds users in the view_dianzan layout with a nickname, an add_time date formatted
 * year-month-day, an avatar and one shared content string that is the same on every row. Tapping a
 * row opens SpaceActivity for that user's uid.
 */
package com.ct.dianshang.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.SpaceActivity;
import com.ct.dianshang.bean.ProductInfoBean;
import com.ct.dianshang.utils.CTimeUtil;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ProductInfoCollectionAdapter extends BaseQuickAdapter<ProductInfoBean, BaseViewHolder> {
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A single text shown on every row; setContent does not refresh, so set it before rows bind or
     * notify afterwards.
     */
    private String content;

    public ProductInfoCollectionAdapter(List<ProductInfoBean> datas) {
        super(R.layout.view_dianzan ,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper,  ProductInfoBean item) {
        // add_time goes through Long.valueOf, so it must be a plain numeric string.
        helper.setText(R.id.tv_name , item.getNickname())
                .setText(R.id.tv_time , CTimeUtil.formatData(CTimeUtil.dateFormatYMD,Long.valueOf(item.getAdd_time())))
                .setText(R.id.tv_content , getContent());
        ImageView img = helper.getView(R .id.img);
        String imgUrl = HttpUrl.URLIMG +  item.getAvatar();
        ImgLoader.displayWithError(mContext,imgUrl , img,R.mipmap.ic_launcher_round);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpaceActivity.forward(ProductInfoCollectionAdapter.this.mContext , item.getUid(),"");
            }
        });
    }
}
