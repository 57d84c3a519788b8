/*
 * Collects a refund request for one ordered item and sends it in two network steps. The launch
 * intent carries the order bean, a refund type and a postage string. Type "2" shows the
 * goods-status row and adds postage to the displayed refund. The user picks a reason (plus a goods
 * status for type "2") in option pickers and up to three photos, and each photo in a selection is
 * re-encoded into a JPEG file kept in files. Submit checks the picks, shows the shared progress
 * dialog, uploads files, joins the returned paths with commas and posts them with the form; each
 * network outcome closes that dialog.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.RefundImageAdapter;
import com.ct.dianshang.bean.OrderInfoBean;
import com.ct.dianshang.bean.PicBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.manager.FullyGridLayoutManager;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.Image;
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
import com.lzy.okgo.request.PostRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends BaseActivity implements RefundImageAdapter.onAddPicClickListener, View.OnClickListener {
    private RefundImageAdapter mAdapter;
    /**
     * Current photo selection, handed to the adapter and to the picture selector; onActivityResult
     * replaces it with a new list and passes that list to the adapter again, so both keep
     * referring to the same object.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * JPEG files sent by upload(), rebuilt from pathCompress after each selection, one per
     * selected photo in the same order.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Source paths of the current selection, cleared and refilled only in onActivityResult as the
     * step between selectList and files.
     */
    private List<String> pathCompress = new ArrayList<>();

    private OrderInfoBean bean;
    /**
     * One spinner dialog spans the whole upload-then-submit chain.
     */
    private ProgressDialog dialog;
    @BindView(R.id.iv_picture)
    ImageView mProductIv;
    @BindView(R.id.tv_shop_name)
    TextView mProductNameTv;
    @BindView(R.id.tv_guige)
    TextView mSizeTv;
    @BindView(R.id.tv_price)
    TextView mPriceTv;
    @BindView(R.id.huowu_status_ll)
    LinearLayout mHuoWuStatusLl;
    @BindView(R.id.huowu_status_tv)
    TextView mHuoWuStatusTv;
    @BindView(R.id.tuikuan_reason_ll)
    LinearLayout mTuiKuanReasonLl;
    @BindView(R.id.tuikuan_reason_tv)
    TextView mTuiKuanReasonTv;
    @BindView(R.id.tuikuan_price_tv)
    TextView mTuikuanPriceTv;
    @BindView(R.id.tuikuan_total_price_tv)
    TextView mTuikuanTotalPriceTv;
    @BindView(R.id.reason_et)
    EditText mReasonEt;
    @BindView(R.id.photo_rv)
    RecyclerView mPhotoRv;
    @BindView(R.id.submit)
    Button mSubmitBtn;

    /**
     * Refund type from the intent; "2" turns on the goods-status row and its check, and the value
     * is also sent as refund_type.
     */
    private String type;

    /**
     * Fixed option lists for the two pickers; a picker's selected index options1 reads straight
     * from them.
     */
    private List<String> reasons = new ArrayList<>();
    private List<String> status = new ArrayList<>();

    /**
     * The extra keys must match those read in onCreate, and bean is read back with
     * getSerializableExtra.
     */
    public static void forward(Context mCtx, String type, OrderInfoBean bean, String postage) {
        Intent intent = new Intent(mCtx, RefundActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", type);
        intent.putExtra("postage", postage);
        mCtx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ButterKnife.bind(this);
        setTitle("申请退款");

        // Built once here and not shown until upload() passes its checks; touching outside cannot
        // dismiss it.
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("提交中...");

        bean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getStringExtra("type");
        String postage = getIntent().getStringExtra("postage");
        reasons.add("不喜欢/不想要");
        reasons.add("空包裹");
        reasons.add("快递/物流一直未到达");
        reasons.add("快递/物流一直无跟踪记录");
        reasons.add("货物破损已拒签");
        status.add("未收到货");
        status.add("已收到货");

        // bean must be present, since this line and those below dereference it.
        Glide.with(this).load(HttpUrl.URLIMG + bean.getImage()).into(mProductIv);
        mProductNameTv.setText(bean.getStore_name());
        mSizeTv.setText(bean.getSku());
        mPriceTv.setText("¥" + bean.getPrice());
        if (TextUtils.equals("2", type)) {//在售后退款类型中,退款退货
            mHuoWuStatusLl.setVisibility(View.VISIBLE);
            // Refund shown is price plus postage, each parsed with a fallback of 0. For example,
            // price "99.5" and postage "10" give "¥109.50".
            mTuikuanPriceTv.setText("¥" + CommonUtil.doubleToString(convertToDouble(bean.getPrice(), 0) + convertToDouble(postage, 0)));
            // The cap text shows price as received and postage as a parsed double, so postage "10"
            // reads "¥10.0".
            mTuikuanTotalPriceTv.setText("不可修改、最多¥" + bean.getPrice() + "、含发货邮费¥" + convertToDouble(postage, 0));
        } else {//仅退款
            mTuikuanPriceTv.setText("¥" + bean.getPrice());
            mTuikuanTotalPriceTv.setText("不可修改、最多¥" + bean.getPrice());
        }


        mHuoWuStatusLl.setOnClickListener(this);
        mTuiKuanReasonLl.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // Four photo cells per row; setSelectMax(3) matches maxSelectNum(3) in onAddPicClick.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mPhotoRv.setLayoutManager(manager);
        mAdapter = new RefundImageAdapter(this, this);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(3);
        mPhotoRv.setAdapter(mAdapter);


    }

    /**
     * Null, empty or unparsable text all yield defaultValue, e.g. "abc" with 0 gives 0.0, so a bad
     * postage string still lets the screen open.
     */
    private double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * pics is the comma-joined path list from the upload response. The reason and the goods status
     * sent are the pickers' texts (the status is empty for a refund only), and the remark is trimmed.
     */
    private void submit(String pics) {
        HttpClient.getInstance().post(HttpUrl.SHENQING_SHOUHOU, "order_refund")
                .params("product_order_id", bean.getProduct_order_id())
                .params("reason", mTuiKuanReasonTv.getText().toString())
                .params("refund_type", type)
                .params("goods_status", mHuoWuStatusTv.getText().toString())
                .params("remark", mReasonEt.getText().toString().trim())
                .params("refund_pics", pics)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The dialog was opened in upload(); both outcomes of this post close it.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success opens the result screen; this activity itself is not finished
                        // here.
                        WanChengActivity.forward(RefundActivity.this, "申请成功!", "我们将在24小时内为您处理");
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.show("提交失败,请重试");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Checks run in order: reason, then goods status for type "2", then at least one photo. The
     * first miss shows a toast and returns before any dialog or request. The photo check counts
     * selectList while the request sends files; onActivityResult sets both together.
     */
    private void upload() {
        if (TextUtils.isEmpty(mTuiKuanReasonTv.getText().toString().trim())) {
            ToastUtil.show("请选择退款原因");
            return;
        }
        if (TextUtils.equals("2", type)) {//在售后退款类型中,退款退货
            if (TextUtils.isEmpty(mHuoWuStatusTv.getText().toString().trim())) {
                ToastUtil.show("请选择货物状态");
                return;
            }
        }
        if (selectList.size() == 0) {
            ToastUtil.show("请上传凭证照片");
            return;
        }
        dialog.show();
        PostRequest request = OkGo.post(HttpUrl.UPLOADS).tag(this);
        // Every JPEG goes under the same repeated key "image[]".
        request.addFileParams("image[]", files);
        // Token saved in preferences under "token", sent as a bearer value.
        request.headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Gson gson = new Gson();
                PicBean picBean = gson.fromJson(body, PicBean.class);
                // A refused upload answers with no paths: it failed like a lost connection.
                if (picBean == null || picBean.getPath() == null) {
                    onError(response);
                    return;
                }
                // Joins the returned paths with commas and no trailing separator, e.g.
                // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; an empty path list gives "".
                StringBuilder mPicStrUrls = new StringBuilder();
                for (int i = 0; i < picBean.getPath().size(); i++) {
                    if (i == 0) {
                        mPicStrUrls.append(picBean.getPath().get(i));
                    } else {
                        mPicStrUrls.append(",");
                        mPicStrUrls.append(picBean.getPath().get(i));
                    }
                }
                //提交
                submit(mPicStrUrls.toString());
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtil.show("提交失败,请重试");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onAddPicClick() {
        // Opens the gallery with the current selection pre-checked, allowing at most three images;
        // the result arrives in onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(selectList)
                .withAspectRatio(3, 2)
                .videoMaxSecond(10)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and super is only called inside this
        // branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Both lists are cleared first because the new result is the whole selection, not
                // an addition to it.
                files.clear();
                pathCompress.clear();
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
                for (LocalMedia media : selectList) {
                    pathCompress.add(media.getPath());
                }
                for (int i = 0; i < pathCompress.size(); i++) {
                    // Index i names the file, so photos land in temp0.jpg, temp1.jpg and temp2.jpg
                    // on external storage, and a new selection reuses the same names.
                    files.add(getFile(Image.getimage(pathCompress.get(i)), i + ""));
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Re-encodes bitmap as JPEG at quality 50 and writes the bytes to a file on external storage
     * named after name. Any I/O error is only printed, and the File is returned either way.
     */
    public File getFile(Bitmap bitmap, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 50;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/temp" + name + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            // Copies in 100 KB chunks until read returns -1.
            byte[] buffer = new byte[100 * 1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void showReasonPicker() {
        OptionsPickerView build = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index chosen in the wheel, taken into reasons.
                mTuiKuanReasonTv.setText(reasons.get(options1));
            }
        })
                .setTitleText("退款原因")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setTextColorCenter(Color.BLACK)
                .build();
        build.setPicker(reasons);
        build.show();
    }

    /**
     * Same picker setup as showReasonPicker, filled from status.
     */
    private void showHuoWuStatusPicker() {
        OptionsPickerView build = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mHuoWuStatusTv.setText(status.get(options1));
            }
        })
                .setTitleText("货物状态")
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleColor(Color.BLACK)
                .setTitleSize(15)
                .setTextColorCenter(Color.BLACK)
                .build();
        build.setPicker(status);
        build.show();
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in onCreate reach here.
        switch (v.getId()) {
            case R.id.huowu_status_ll:
                showHuoWuStatusPicker();
                break;
            case R.id.tuikuan_reason_ll:
                showReasonPicker();
                break;
            case R.id.submit:
                upload();
                break;
        }
    }
}
