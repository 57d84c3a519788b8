/*
 * Binds review rows with a nickname, date, halved score, comment, five star images, an avatar and
 * a horizontal strip of the review's pictures. The score is on a ten-point scale, so "6" shows "3"
 * and lights three stars. Tapping the top area opens SpaceActivity for the reviewer. Tapping a
 * picture opens PhotoListActivity with all of that review's pictures.
 */
package com.ct.dianshang.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.PhotoListActivity;
import com.ct.dianshang.activity.SpaceActivity;
import com.ct.dianshang.bean.ProductInfoBean;
import com.ct.dianshang.utils.CTimeUtil;
import com.ct.dianshang.http.HttpUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductInfoPurchaseAdapter extends BaseQuickAdapter<ProductInfoBean, BaseViewHolder> {
    public ProductInfoPurchaseAdapter(List<ProductInfoBean> datas) {
        super(R.layout.view_goumai ,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfoBean item) {
        // The score text is integer division by two, so "7" shows "3"; the value must parse as an
        // int.
        helper.setText(R.id.tv_name , item.getNickname())
                .setText(R.id.tv_time , CTimeUtil.formatData(CTimeUtil.dateFormatYMD,Long.valueOf(item.getAdd_time())))
                .setText(R.id.tv_describe_score , String.valueOf(Integer.parseInt(item.getDescribe_score())/2))
                .setText(R.id.tv_comment,item.getComment());
        ImageView img2 = helper.getView(R.id.img2);
        ImageView img4 = helper.getView(R.id.img4);
        ImageView img6 = helper.getView(R.id.img6);
        ImageView img8 = helper.getView(R.id.img8);
        ImageView img10 = helper.getView(R.id.img10);
        // All five stars are reset to gray first because the holder may be recycled from a row
        // with a higher score.
        img2.setImageResource(R.mipmap.ic_gray_xingxing);
        img4.setImageResource(R.mipmap.ic_gray_xingxing);
        img6.setImageResource(R.mipmap.ic_gray_xingxing);
        img8.setImageResource(R.mipmap.ic_gray_xingxing);
        img10.setImageResource(R.mipmap.ic_gray_xingxing);
        // Only the exact strings "2", "4", "6", "8" and "10" light stars; any other value, such as
        // "7" or "0", leaves all five gray while the text still shows the halved number.
        if(item.getDescribe_score().equals("2")){
            img2.setImageResource(R.mipmap.ic_yellow_xingxing);
        }
        else if(item.getDescribe_score().equals("4")){
            img2.setImageResource(R.mipmap.ic_yellow_xingxing);
            img4.setImageResource(R.mipmap.ic_yellow_xingxing);
        }
        else if(item.getDescribe_score().equals("6")){
            img2.setImageResource(R.mipmap.ic_yellow_xingxing);
            img4.setImageResource(R.mipmap.ic_yellow_xingxing);
            img6.setImageResource(R.mipmap.ic_yellow_xingxing);
        }else if(item.getDescribe_score().equals("8")){
            img2.setImageResource(R.mipmap.ic_yellow_xingxing);
            img4.setImageResource(R.mipmap.ic_yellow_xingxing);
            img6.setImageResource(R.mipmap.ic_yellow_xingxing);
            img8.setImageResource(R.mipmap.ic_yellow_xingxing);
        }else if(item.getDescribe_score().equals("10")){
            img2.setImageResource(R.mipmap.ic_yellow_xingxing);
            img4.setImageResource(R.mipmap.ic_yellow_xingxing);
            img6.setImageResource(R.mipmap.ic_yellow_xingxing);
            img8.setImageResource(R.mipmap.ic_yellow_xingxing);
            img10.setImageResource(R.mipmap.ic_yellow_xingxing);
        }
        ImageView img = helper.getView(R .id.img);
        String imgUrl = HttpUrl.URLIMG +  item.getAvatar();
        ImgLoader.displayWithError(mContext,imgUrl , img,R.mipmap.ic_launcher_round);
        helper.getView(R.id.top_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceActivity.forward(ProductInfoPurchaseAdapter.this.mContext , item.getUid(),"");
            }
        });
        // pics holds a JSON array of strings, or nothing for a review without pictures. Empty
        // entries are removed so they do not become blank thumbnails.
        String picsJson = item.getPics();
        List<String> strings = TextUtils.isEmpty(picsJson) ? new ArrayList<>() : JSON.parseArray(picsJson, String.class);

        // Removal goes through the iterator because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String pic = iterator.next();
            if (TextUtils.isEmpty(pic)) {
                iterator.remove();
            }
        }

        // A new layout manager and ImgAdapter are set on every bind, so a recycled row shows only
        // the current review's pictures.
        RecyclerView recyclerview = helper.getView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(layoutManager.HORIZONTAL);
        ImgAdapter imgAdapter = new ImgAdapter(strings,false);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(imgAdapter);
        // The tapped position is not used, so any picture forwards the same full list, copied into
        // a new ArrayList.
        imgAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<String> imgs = new ArrayList<>(strings);
                PhotoListActivity.forward(mContext,imgs);
            }
        });
    }
}
