/*
 * Shows image paths in view_img cells, each prefixed with the image base URL, and puts a play
 * overlay on every cell when built in video mode.
 */
package com.ct.dianshang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpUrl;

import java.util.List;

public class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private boolean isVideo = false;

    public ImgAdapter(List<String> list, boolean isVideo) {
        super(R.layout.view_img, list);
        this.isVideo = isVideo;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // setVisible keeps the overlay's space when it is hidden; taps on img go to the host's
        // child click listener.
        helper.setVisible(R.id.iv_play,isVideo);
        ImageView img = helper.getView(R.id.img);
        ImgLoader.displayWithError(mContext, HttpUrl.URLIMG+item, img, R.mipmap.ic_launcher_round);
        helper.addOnClickListener(R.id.img);

    }
}
