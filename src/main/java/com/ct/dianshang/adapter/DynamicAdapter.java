/*
 * Binds a feed post to a view_dynamic row: nickname, title, address, date with distance, avatar
 * and a sex icon. Below that, a nested three-column grid shows either one video cover or the
 * post's pictures. The grid uses a fresh ImgAdapter built on every bind. A tap on a grid image
 * opens either the photo viewer with all of the post's pictures or the video player, chosen by the
 * post's video URL.
 */
package com.ct.dianshang.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.PhotoListActivity;
import com.ct.dianshang.activity.VideoViewActivity;
import com.ct.dianshang.bean.DynamicBean;
import com.ct.dianshang.utils.CTimeUtil;
import com.ct.dianshang.http.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    public DynamicAdapter(List<DynamicBean> datas) {
        super(R.layout.view_dynamic, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_address, item.getAddress());
        // add_time must be a numeric string because Long.valueOf throws otherwise; the distance is
        // appended as given, so "1.2" becomes " · 1.2km".
        helper.setText(R.id.tv_time,
                CTimeUtil.formatData(CTimeUtil.dateFormatYMD, Long.valueOf(item.getAdd_time())) + " · " + item.getDistance() + "km");
        ImageView img = helper.getView(R.id.img);
        LinearLayout llDongTai = helper.getView(R.id.ll_dongtai);
        llDongTai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ImageView img_sex = helper.getView(R.id.img_sex);

        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG + item.getAvatar(), img, R.mipmap.ic_launcher_round);
        // Only "1" picks the nan icon; every other value, null included, falls to nv.
        if ("1".equals(item.getSex())) {
            img_sex.setImageResource(R.mipmap.nan);
        } else {
            img_sex.setImageResource(R.mipmap.nv);
        }

        ImgAdapter imgAdapter;
        List<String> strings;
        String pics = item.getPics();
        String video_image = item.getVideo_image();
        strings = new ArrayList<>();
        // A non-empty video_image takes priority, and the grid then gets just that cover with the
        // play overlay. Otherwise pics is parsed as a JSON array of image paths.
        if (!TextUtils.isEmpty(video_image)) {
            strings.add(video_image);
            imgAdapter = new ImgAdapter(strings, true);
        } else {
            strings = JSON.parseArray(pics, String.class);
            imgAdapter = new ImgAdapter(strings, false);
        }
        // strings may be reassigned above, so it is not effectively final; this copy is what lets
        // the anonymous listener capture the list.
        List<String> finalStrings = strings;
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only an exactly empty video_url opens the photo list, so a null one takes the
                // video branch. The video path gets HttpUrl.URL as its prefix, not the image base.
                if ("".equals(item.getVideo_url())) {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.addAll(finalStrings);
                    PhotoListActivity.forward(mContext, photos);

                } else {
                    VideoViewActivity.forward(mContext, HttpUrl.URL + item.getVideo_url());
                }
            }
        });
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imgAdapter);
    }
}
