/*
 * Collects a seller application and posts it to the shop-application endpoint. Two option pickers
 * set the shop type and company type labels, and `submit` maps those labels back to numeric codes.
 * Each image slot sets `mCurrent` before opening the single-pick album. `onActivityResult` then
 * uploads the chosen file, and the upload callback uses the still-set `mCurrent` to decide where
 * the returned server path goes. `submit` needs at least one photo path before it sends anything.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaijActivity extends BaseActivity {

    @BindView(R.id.ed_real_name)
    EditText edRealName;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_corporate_name)
    EditText edCorporateName;
    @BindView(R.id.ed_address)
    EditText edAddress;
    @BindView(R.id.ed_agent_code)
    EditText edAgentCode;
    @BindView(R.id.ed_remarks)
    EditText edRemarks;
    @BindView(R.id.rl_choose_img)
    RelativeLayout rlChooseImg;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.rl_choose_img1)
    RelativeLayout rlChooseImg1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.rl_choose_img2)
    RelativeLayout rlChooseImg2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.tv_shop_type)
    TextView tvShopType;
    @BindView(R.id.rl_choose_business_license)
    RelativeLayout rlChooseBusinessLicense;
    @BindView(R.id.img_business_license)
    ImageView imgBusinessLicense;
    @BindView(R.id.tv_company_type)
    TextView tvCompanyType;
    @BindView(R.id.ll_upload)
    LinearLayout llUpload;

    /**
     * Request code that `choiceImage` hands to the album and that `onActivityResult` checks for.
     */
    private static final int RESULT_BACK_ALBUM = 4;
    /**
     * Image slot being filled: 1 to 3 are photos and 4 is the business licence. It must still hold
     * the same value when the upload reply arrives, because the callback reads it at that point.
     */
    private int mCurrent;
    private String filePath;
    /**
     * Comma-joined list of server paths for the uploaded photos, one per slot, in slot order.
     */
    private String photo;
    /**
     * Server path of the uploaded licence; it stays null until a licence upload succeeds.
     */
    private String business_license;
    private EditText mEdLoginName;
    private EditText mEdPassword;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MaijActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maijia);
        ButterKnife.bind(this);
        setTitle("成为卖家");
        // Both pickers read these lists, and `submit` compares the chosen labels against these
        // exact strings.
        options1Items.add("个人卖家");
        options1Items.add("企业卖家");
        options1Items.add("机构卖家");
        options1Items2.add("门店");
        options1Items2.add("物业");
        options1Items2.add("旅游");
    }

    /**
     * Reads every field, turns the chosen labels into codes, checks the required fields in order
     * and stops at the first empty one with a toast.
     */
    public void submit(View v) {
        String real_name = edRealName.getText().toString();
        String phone = edPhone.getText().toString();
        String corporate_name = edCorporateName.getText().toString();
        String address = edAddress.getText().toString();
        String shopType = tvShopType.getText().toString();
        String agent_code = edAgentCode.getText().toString();
        String remarks = edRemarks.getText().toString();
        // Without a selection, or with an unknown label, the shop type falls back to 1; "企业卖家"
        // gives 2 and "机构卖家" gives 3.
        int shop_type = 1;
        String companyType = tvCompanyType.getText().toString();
        if (shopType.equals("个人卖家")) {
            shop_type = 1;
        }
        if (shopType.equals("企业卖家")) {
            shop_type = 2;
        }
        if (shopType.equals("机构卖家")) {
            shop_type = 3;
        }
        // The company type uses the same mapping: "物业" gives 2, "旅游" gives 3, and anything else
        // gives 1.
        int company_type = 1;
        if (companyType.equals("门店")) {
            company_type = 1;
        }
        if (companyType.equals("物业")) {
            company_type = 2;
        }
        if (companyType.equals("旅游")) {
            company_type = 3;
        }
        if (TextUtils.isEmpty(real_name)) {
            ToastUtil.show("真实姓名不能为空");
            return;

        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("电话不能为空");
            return;
        }
        if (TextUtils.isEmpty(corporate_name)) {
            ToastUtil.show("公司名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("地址不能为空");
            return;
        }
        // Only the photo list is required among the images; the licence, agent code and remarks
        // are sent without a check.
        if (TextUtils.isEmpty(photo)) {
            ToastUtil.show("图片不能为空");
            return;
        }

        HttpClient.getInstance()
                .post(HttpUrl.SHOP_PENING, "shop_pening")
                .params("real_name", real_name)
                .params("phone", phone)
                .params("corporate_name", corporate_name)
                .params("company_type", company_type)
                .params("address", address)
                .params("shop_type", shop_type)
                .params("photo", photo)
                .params("business_license", business_license)
                .params("agent_code", agent_code)
                .params("remarks", remarks)
                .execute(new HttpCallback(this) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Success moves to the completion screen and closes this form, so the back
                        // button does not return to the submitted form.
                        WanChengActivity.forward(MaijActivity.this, "恭喜您成功提交卖家申请！", "恭喜您成功提交卖家申请！");
                        finish();
                    }
                });

    }


    /**
     * Built the first time it is needed and then reused, so later taps show the same picker with
     * the same options.
     */
    OptionsPickerView pvOptions;

    List<String> options1Items = new ArrayList<>();
    List<String> options1Items2 = new ArrayList<>();

    /**
     * The option list is filled in `onCreate`, so it is already populated when the picker is
     * built.
     */
    public void showPickerView() {// 弹出条件选择器
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String type = "";
                    // Guards against an empty list; in that case the label is set to an empty
                    // string.
                    if (options1Items.size() > 0) {
                        type = options1Items.get(options1);
                    }
                    tvShopType.setText(type);
                    // The upload section is shown only for the enterprise seller type and is
                    // hidden for every other choice.
                    if (type.equals("企业卖家")) {
                        llUpload.setVisibility(View.VISIBLE);
                    } else {
                        llUpload.setVisibility(View.GONE);
                    }
                }
            }).setTitleText("")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleColor(Color.BLACK)
                    .setTitleSize(15)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            // Only the first column is used, so `options1` indexes `options1Items` directly.
            pvOptions.setPicker(options1Items, null, null);
            pvOptions.show();
        } else {
            pvOptions.show();
        }
    }


    /**
     * Built once and reused, like `pvOptions`, but it only sets the company type label.
     */
    OptionsPickerView pvOptions2;

    public void showPickerView2() {// 弹出条件选择器
        if (pvOptions2 == null) {
            pvOptions2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String type = "";
                    if (options1Items2.size() > 0) {
                        type = options1Items2.get(options1);
                    }
                    tvCompanyType.setText(type);

                }
            }).setTitleText("")
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleColor(Color.BLACK)
                    .setTitleSize(15)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build();
            pvOptions2.setPicker(options1Items2, null, null);
            pvOptions2.show();
        } else {
            pvOptions2.show();
        }
    }


    /**
     * Each image tap records its slot in `mCurrent` before opening the album; the two type labels
     * open their pickers instead.
     */
    @OnClick({R.id.rl_choose_business_license, R.id.tv_shop_type, R.id.rl_choose_img, R.id.rl_choose_img1, R.id.rl_choose_img2,
            R.id.tv_company_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_choose_business_license:
                // Slot 4 sends the upload result to `business_license` instead of the photo list.
                mCurrent = 4;
                choiceImage();
                break;
            case R.id.tv_company_type:
                showPickerView2();
                break;
            case R.id.tv_shop_type:
                showPickerView();
                break;
            case R.id.rl_choose_img:
                mCurrent = 1;
                choiceImage();
                break;
            case R.id.rl_choose_img1:
                mCurrent = 2;
                choiceImage();
                break;
            case R.id.rl_choose_img2:
                mCurrent = 3;
                choiceImage();
                break;
        }
    }

//文件选择

    public void choiceImage() {
        // `selectCount(1)` limits the album to one image, so `onActivityResult` reads only the
        // first entry.
        Album.album(MaijActivity.this).columnCount(3)
                .selectCount(1)
                .statusBarColor(ContextCompat.getColor(this, R.color.red2))
                .toolBarColor(ContextCompat.getColor(this, R.color.red2))
                .navigationBarColor(ContextCompat.getColor(this, R.color.red2))
                .requestCode(RESULT_BACK_ALBUM)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here without touching `filePath` or starting an upload.
        if (resultCode != RESULT_OK)
            return;  //如果拍取操作未完成,返回
        if (requestCode == RESULT_BACK_ALBUM) {
            // The local path is kept in `filePath` so that the upload callback can show the local
            // file in the slot.
            filePath = Album.parseResult(data).get(0);
            //调用上传接口,将本地图片上传到服务器并显示
            onUploadIcon();
        }
    }

    /**
     * Uploads `filePath` as a multipart "image" field; the callback reads the server path from the
     * "path" key of the JSON body.
     */
    public void onUploadIcon() {
        File file = new File(filePath);
        OkGo.<String>post(HttpUrl.UPLOAD)
                .tag(this)
                .params("image", file)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 响应体是包含图片路径的json
                        String data = response.body();
                        //解析json，取出图片路径

                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
                        String path = object.getString("path");
                        // Uploading slot 1 reveals the picker for slot 2, and uploading slot 2
                        // reveals the one for slot 3; the preview always shows the local file.
                        if (mCurrent == 1) {
                            rlChooseImg1.setVisibility(View.VISIBLE);
                            ImgLoader.display(MaijActivity.this, filePath, img1);
                        } else if (mCurrent == 2) {
                            rlChooseImg2.setVisibility(View.VISIBLE);
                            ImgLoader.display(MaijActivity.this, filePath, img2);
                        } else if (mCurrent == 3) {
                            ImgLoader.display(MaijActivity.this, filePath, img3);
                        }

                        if (mCurrent == 4) {
                            business_license = path;
                            ImgLoader.display(MaijActivity.this, filePath, imgBusinessLicense);
                        } else {
                            // Each photo upload appends to photo. For example, "a.jpg" followed by
                            // "b.jpg" gives "a.jpg,b.jpg". A slot picked again replaces its own
                            // photo, and a licence upload replaces business_license.
                            String[] photos = TextUtils.isEmpty(photo) ? new String[0] : photo.split(",");
                            // A slot within the current list length overwrites its own entry; for
                            // example, with "a,b" and slot 1, the result is "x,b". A higher slot
                            // appends, so slot 3 uploaded before slot 2 becomes the second entry.
                            if (mCurrent <= photos.length) {
                                photos[mCurrent - 1] = path;
                                photo = TextUtils.join(",", photos);
                            } else if (TextUtils.isEmpty(photo)) {
                                photo = path;
                            } else {
                                photo = photo + "," + path;
                            }
                        }

                    }

                    // A failed upload leaves `photo`, `business_license` and the previews
                    // unchanged and only shows a toast.
                    @Override
                    public void onError(Response<String> response) {
                        ToastUtil.show("修改失败");
                    }
                });
    }
}
