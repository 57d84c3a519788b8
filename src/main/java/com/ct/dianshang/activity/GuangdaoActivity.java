/*
 * Publishes a circle post in two requests. The grid shows the pictures chosen with
 * PictureSelector, and selectList holds them between the picker and submit. Submit checks the text
 * and pictures, then uploads every file in one multipart request. It then sends the returned
 * server paths, comma-joined, to add_dynamic together with the stored coordinates and city. A
 * success posts RefreshBean and closes the screen.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.dianshang.R;
import com.ct.dianshang.adapter.RefundImageAdapter;
import com.ct.dianshang.bean.PicBean;
import com.ct.dianshang.bean.RefreshBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.manager.FullyGridLayoutManager;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a 圈子动态: text and up to nine pictures, uploaded first, then posted with the stored
 * location and city.
 */
public class GuangdaoActivity extends BaseActivity implements RefundImageAdapter.onAddPicClickListener {

    private EditText mEdTitle;
    private RefundImageAdapter mAdapter;
    /**
     * Replaced by a new list on each picker result, so it is not final and the adapter is given it
     * again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    public static void forward(Context context) {
        context.startActivity(new Intent(context, GuangdaoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guangdao);
        setTitle("发布动态");
        mEdTitle = findViewById(R.id.ed_title);
        RecyclerView photoRv = findViewById(R.id.photo_rv);
        // Four pictures per row.
        photoRv.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mAdapter = new RefundImageAdapter(this, this);
        mAdapter.setList(selectList);
        photoRv.setAdapter(mAdapter);
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    @Override
    public void onAddPicClick() {
        // The current picks are passed back as preselected, so reopening the gallery edits the
        // choice instead of adding to it; at most nine.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A new list reference: the adapter still holds the old one until setList below.
            selectList = PictureSelector.obtainMultipleResult(data);
            mAdapter.setList(selectList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the pictures in one request, then posts the dynamic with their paths.
     */
    private void submit() {
        // Final so the upload callback can pass it on to addDynamic.
        final String title = mEdTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("内容不能为空");
            return;
        }
        if (selectList.size() == 0) {
            ToastUtil.show("请上传图片");
            return;
        }
        List<File> files = new ArrayList<>();
        for (LocalMedia media : selectList) {
            // Each chosen picture is sent from its local file path.
            files.add(new File(media.getPath()));
        }
        // All files go under the one field "image[]", with the stored token sent as a Bearer value
        // in the Authori-zation header.
        OkGo.<String>post(HttpUrl.UPLOADS)
                .tag(this)
                .addFileParams("image[]", files)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        PicBean picBean = new Gson().fromJson(response.body(), PicBean.class);
                        // An answer without any path is treated as a failed upload, and nothing is
                        // posted.
                        if (picBean == null || picBean.getPath() == null || picBean.getPath().isEmpty()) {
                            ToastUtil.show("上传失败");
                            return;
                        }
                        // For example, paths ["a.jpg", "b.jpg"] become "a.jpg,b.jpg".
                        addDynamic(title, TextUtils.join(",", picBean.getPath()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("上传失败");
                    }
                });
    }

    private void addDynamic(String title, String pics) {
        // Only pictures are posted, so both video fields are sent empty.
        HttpClient.getInstance().post(HttpUrl.add_dynamic, "add_dynamic")
                .params("title", title)
                .params("pics", pics)
                .params("video_url", "")
                .params("video_image", "")
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude"))
                .params("address", SpUtil.getInstance().getStringValue("city"))
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtil.show("发布成功");
                        // OurDongTaiActivity reloads its list on this event.
                        EventBus.getDefault().post(new RefreshBean());
                        finish();
                    }
                });
    }
}
