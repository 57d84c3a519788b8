/*
 * Attaches contract pictures to one item, identified by relation_id. The user picks pictures with
 * Album, and mPaths keeps the local paths of the last pick for the preview row and for upload.
 * Upload sends all files to the uploads endpoint in one request. It then posts the returned server
 * paths, comma-joined, to upload_contract. The server's msg is shown at each step, and the screen
 * closes only on status 200.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.PicBean;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传合同 for one item of my space: pick the contract pictures, upload them (uploads), then post
 * upload_contract with relation_id and the comma-joined paths; the space then shows "查看合同".
 */
public class UploadContractActivity extends BaseActivity {

    /**
     * Matches the Album pick in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 100;
    /**
     * Local file paths of the latest pick, used for both the preview and the upload.
     */
    private final List<String> mPaths = new ArrayList<>();
    private String mRelationId;
    private TextView mPickTv;
    private LinearLayout mPicsLl;

    public static void forward(Context context, String relationId) {
        Intent intent = new Intent(context, UploadContractActivity.class);
        intent.putExtra("relation_id", relationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_contract);
        setTitle("上传合同");
        mRelationId = getIntent().getStringExtra("relation_id");
        mPickTv = findViewById(R.id.tv_pick);
        mPicsLl = findViewById(R.id.ll_pics);
        // Three columns in the picker, at most nine pictures.
        mPickTv.setOnClickListener(v -> Album.album(this).columnCount(3).selectCount(9).requestCode(REQUEST_ALBUM).start());
        findViewById(R.id.tv_submit).setOnClickListener(v -> upload());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request leaves the previous pick and preview as they were.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK) {
            return;
        }
        // A new pick replaces the previous one.
        mPaths.clear();
        mPaths.addAll(Album.parseResult(data));
        mPickTv.setText("已选择" + mPaths.size() + "张图片");
        // The preview row is rebuilt to match the new pick.
        mPicsLl.removeAllViews();
        for (String path : mPaths) {
            ImageView imageView = new ImageView(this);
            // Each preview is 200 by 200 pixels.
            mPicsLl.addView(imageView, new LinearLayout.LayoutParams(200, 200));
            Glide.with(this).load(path).into(imageView);
        }
    }

    private void upload() {
        if (mPaths.isEmpty()) {
            ToastUtil.show("请选择合同图片");
            return;
        }
        List<File> files = new ArrayList<>();
        for (String path : mPaths) {
            files.add(new File(path));
        }
        // The same multipart upload as the post screen: all files under "image[]", with the stored
        // token as a Bearer value.
        OkGo.<String>post(HttpUrl.UPLOADS)
                .tag(this)
                .addFileParams("image[]", files)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        PicBean picBean = new Gson().fromJson(response.body(), PicBean.class);
                        // An answer without paths counts as a failure, and the server's own msg is
                        // shown instead of a fixed text.
                        if (picBean == null || picBean.getPath() == null || picBean.getPath().isEmpty()) {
                            ToastUtil.show(JSON.parseObject(response.body()).getString("msg"));
                            return;
                        }
                        // For example, paths ["c1.jpg", "c2.jpg"] are sent as "c1.jpg,c2.jpg".
                        postContract(TextUtils.join(",", picBean.getPath()));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("上传失败,请重试");
                    }
                });
    }

    /**
     * The same request as Fragment3.upload; the server's msg is shown, and the screen closes on
     * success.
     */
    private void postContract(String contract) {
        OkGo.<String>post(HttpUrl.upload_contract)
                .tag(this)
                .params("relation_id", mRelationId)
                .params("contract", contract)
                .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        ToastUtil.show(jsonObject.getString("msg"));
                        // Any other status leaves the screen open with the same pick, so the user
                        // can submit again.
                        if (jsonObject.getIntValue("status") == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("上传失败,请重试");
                    }
                });
    }
}
