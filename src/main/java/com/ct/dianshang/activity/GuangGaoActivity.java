/*
 * Lets the user publish an advertisement. Each of three image slots opens the system file picker,
 * and a chosen png, jpg or jpeg file is uploaded as multipart. The returned server path is stored
 * in that slot and shown in its ImageView. submit then posts the title, the stored longitude and
 * latitude, the comma-joined pics and the video fields to add_advertisement, and closes with
 * RESULT_OK on success. mCurrent is the shared state: choose sets it before the picker opens, and
 * the upload callback reads it later, so it must still name the slot when the upload returns.
 */
package com.ct.dianshang.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.FileUtil;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

public class GuangGaoActivity extends BaseActivity {


    /**
     * Found in onCreate and made visible only after slot 2 receives an image.
     */
    RelativeLayout rl3;

    public static void forward(Context context) {
        Intent intent = new Intent(context, GuangGaoActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.img_1)
    ImageView img1;//上传图片的三个控件
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    private EditText ed_title;
    private String video_image, pics, video_url;
    private int mCurrent = 1;//记录点击的哪个控件
    private final String[] slotPics = new String[3];//每个控件上传的图片
    private int videoImageCurrent = 0;
    private EditText mEdLoginName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanggao);
        ButterKnife.bind(this);
        setTitle("发布广告");
        setRightContent("我的广告");

        ed_title = findViewById(R.id.ed_title);
        rl3 = findViewById(R.id.rl3);
        // Each listener records its 1-based slot index, which later indexes slotPics as mCurrent -
        // 1.
        img1.setOnClickListener(v -> choose(1));
        img2.setOnClickListener(v -> choose(2));
        img3.setOnClickListener(v -> choose(3));
    }

    /** Picks the file for an image slot. */
    private void choose(int current) {
        mCurrent = current;
        showFileChooser();
    }

    public void rightClick(View v) {
        OurAdertisementActivity.forward(this, "我的广告", SpUtil.getInstance().getStringValue("user_id"));
    }


    public void submit(View v) {
        // Only the title is checked, so an advertisement can be submitted with no images.
        String title = ed_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("内容不能为空");
            return;
        }
        String api = "add_advertisement";//接口名称


        // The endpoint name is appended to the base path and also passed as the second argument to
        // post.
        HttpClient.getInstance().post(HttpUrl.URL + "/index.php/api/index/" + api, api)
                .params("lng", SpUtil.getInstance().getStringValue("longitude"))
                .params("lat", SpUtil.getInstance().getStringValue("latitude")).
                params("title", title).params("pics", pics)
                .params("video_url", video_url)
                .params("video_image", video_image)
                .execute(new HttpCallback() {
                    // finish hands RESULT_OK back to an activity that started this screen for a
                    // result.
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        ToastUtil.show("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });


    }

    /**
     * 打开文件选择器
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type is accepted here, so the extension check in onActivityResult is what limits
        // uploads to images.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Request code 300 is the one onActivityResult matches.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 300);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    private String mPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches call super, and the else returns right after, so super runs exactly once
        // per result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) {
                if (data != null) {
                    // Get the URI of the selected file
                    final Uri uri = data.getData();
                    mPath = FileUtil.getPath(this, uri);
                    File file = new File(mPath);
                    // Takes the text after the last dot and lowercases it, so "Photo.JPG" gives
                    // "jpg". A name without a dot gives the whole name, since lastIndexOf returns
                    // -1.
                    String type = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                    // Files of other types are ignored with no message.
                    if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")) {
                        upload(file);
                    }

                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void upload(File file) {
        // Tagging with this activity lets OkGo cancel the request by that tag.
        OkGo.<String>post(HttpUrl.UPLOAD).tag(this)
                .params("image", file)
                .isMultipart(true)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                JSONObject object = JSON.parseObject(body);
                // The response JSON's "path" field is a path that is stored as is and shown with
                // the URLIMG prefix.
                String url = object.getString("path");
                // mCurrent picks the image slot, whose picture replaces any earlier one. pics joins
                // the slots that have one in slot order, so after slots 1 and 2 it reads
                // "/a.jpg,/b.jpg".
                slotPics[mCurrent - 1] = url;
                pics = "";
                for (String pic : slotPics) {
                    if (pic != null) {
                        pics = pics.isEmpty() ? pic : pics + "," + pic;
                    }
                }
                if (mCurrent == 1) {
                    ImgLoader.display(GuangGaoActivity.this, HttpUrl.URLIMG + url, img1);
                } else if (mCurrent == 2) {
                    ImgLoader.display(GuangGaoActivity.this, HttpUrl.URLIMG + url, img2);
                    // The third slot appears only once the second one has an image.
                    rl3.setVisibility(View.VISIBLE);

                } else if (mCurrent == 3) {
                    ImgLoader.display(GuangGaoActivity.this, HttpUrl.URLIMG + url, img3);

                }

                ToastUtil.show("上传成功");
            }

            @Override
            public void onError(Response<String> response) {
                // The raw response body is appended to the failure message.
                ToastUtil.show("上传失败" + response.body());

            }
        });
    }
}
