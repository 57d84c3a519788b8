/*
 * Collects a review for each product of an order, plus three store ratings, then uploads each
 * product's chosen pictures and posts the whole evaluation. Products come either from a serialized
 * order in the "item" extra or from a JSON "product" extra with a separate order id. Each row's
 * index in that list is the key for the per-row maps that the adapter callbacks fill in. The right
 * title button checks the input, shows the progress dialog and starts one upload per row; each
 * upload stores its paths in picMap, and the last one to answer triggers addEvaluate.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.R;
import com.ct.dianshang.adapter.AddProductEvaluateAdapter;
import com.ct.dianshang.adapter.XLinearLayoutManager;
import com.ct.dianshang.bean.OrderEvaluateBean;
import com.ct.dianshang.bean.OrderListBean;
import com.ct.dianshang.bean.PicBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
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
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PinglunActivity extends BaseActivity implements
        AddProductEvaluateAdapter.OnAddPhotoListener,
        AddProductEvaluateAdapter.ProductEvaluateChangeListener, AddProductEvaluateAdapter.ProductDescRatingBarChangeListener,
        AddProductEvaluateAdapter.NiMingCheckBoxChangeListener {

    @BindView(R.id.wuliu_rating)
    RatingBar mWuLiuRating;
    @BindView(R.id.taidu_rating)
    RatingBar mTaiDuRating;
    @BindView(R.id.sudu_rating)
    RatingBar mSuDuRating;
    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * Product rows parsed in onCreate; a row's index here is the key used in every per-row map and
     * in the request parameter names.
     */
    private List<OrderEvaluateBean> infoBeans;
    /**
     * Set only when the screen was opened with a serialized order; otherwise orderId carries the
     * order id.
     */
    private OrderListBean item;
    private String orderId;

    /**
     * Row whose add-photo button was pressed last, so the gallery result in onActivityResult is
     * applied to that row.
     */
    private int mCurrentPhotoPosition = 0;

    private AddProductEvaluateAdapter evaluateAdapter;

    //评论信息
    private HashMap<Integer, String> evaluateMap = new HashMap<>();
    //描述得分
    private HashMap<Integer, Float> descRatingMap = new HashMap<>();
    //订单商品明细
    private HashMap<Integer, Integer> productOrderIdMap = new HashMap<>();
    //是否隐藏个人信息
    private HashMap<Integer, Integer> isNiMingMap = new HashMap<>();

    /**
     * Row index to the comma-joined server paths of its pictures; onCreate presets an empty string
     * for every row, so each row sends a pics field even without pictures.
     */
    private HashMap<Integer, String> picMap = new HashMap<>();
    // Uploads answered in the current publish; the evaluation is posted once all have.
    private int uploaded;

    /**
     * Shown while publishing; dismissed by a failed upload or by the end of the evaluation post.
     */
    private ProgressDialog dialog;

    public static void forward(Context context) {
        Intent intent = new Intent(context, PinglunActivity.class);
        context.startActivity(intent);
    }

    public static void forward(Context context, OrderListBean item) {
        Intent intent = new Intent(context, PinglunActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    public static void forward(Context context, String item, String orderId) {
        Intent intent = new Intent(context, PinglunActivity.class);
        intent.putExtra("product", item);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        ButterKnife.bind(this);
        setTitle("填写评论");
        setRightContent("发布");
        setRightColor(getResources().getColor(R.color.pk_blue));
        setFlBg(getResources().getColor(R.color.gray4));

        // An order passed through forward(Context, OrderListBean) takes precedence over the
        // "product" and "orderId" extras.
        item = (OrderListBean) getIntent().getSerializableExtra("item");
        if (item != null) {
            infoBeans = JSON.parseArray(item.getProduct_list(), OrderEvaluateBean.class);
        } else {
            infoBeans = JSON.parseArray(getIntent().getStringExtra("product"), OrderEvaluateBean.class);
            orderId = getIntent().getStringExtra("orderId");
        }
        // Rows get their product order id, a not-anonymous flag of 0 and an empty picture string
        // up front, while ratings and comments are only added as the user enters them.
        for (int i = 0; i < infoBeans.size(); i++) {
            productOrderIdMap.put(i, infoBeans.get(i).getProduct_order_id());
            isNiMingMap.put(i, 0);
            picMap.put(i, "");
        }
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("提交中...");

        mRv.setLayoutManager(new XLinearLayoutManager(this));
        evaluateAdapter = new AddProductEvaluateAdapter(mContext, infoBeans);
        mRv.setAdapter(evaluateAdapter);

        evaluateAdapter.setOnAddPhotoListener(this);
        evaluateAdapter.setProductEvaluateChangeListener(this);
        evaluateAdapter.setProductDescRatingBarChangeListener(this);
        evaluateAdapter.setNiMingCheckBoxChangeListener(this);
    }

    @Override
    public void productEvaluateChangeListener(int position, String mark) {
        if (TextUtils.isEmpty(mark)) {
            if (evaluateMap.containsKey(position)) {
                evaluateMap.remove(position);
                return;
            }
        }
        if (evaluateMap.containsKey(position))
            evaluateMap.remove(position);
        evaluateMap.put(position, mark);
    }

    @Override
    public void productDescRatingBarChangeListener(int position, float rating) {
        if (rating == 0) {
            if (descRatingMap.containsKey(position)) {
                descRatingMap.remove(position);
                return;
            }
        }
        if (descRatingMap.containsKey(position))
            descRatingMap.remove(position);
        descRatingMap.put(position, rating * 2);
    }

    @Override
    public void niMingCheckBoxChangeListener(int position, boolean isChecked) {
        if (isNiMingMap.containsKey(position))
            isNiMingMap.remove(position);
        isNiMingMap.put(position, isChecked ? 1 : 0);
    }

    @Override
    public void onAddPhotoListener(int position) {
        mCurrentPhotoPosition = position;
        // The request code must match the case handled in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(infoBeans.get(position).getMediaList())// 是否传入已选图片 List<LocalMedia> list
                .withAspectRatio(3, 2)
                .videoMaxSecond(10)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Publishing needs at least one row with a rating and a comment, and a non-zero rating on each
     * of the three store rating bars; the first unmet rule shows a toast and stops. Other rows may
     * stay without a rating or comment.
     */
    public void rightClick(View v) {
        if (descRatingMap.isEmpty()) {
            ToastUtil.show("请对商品进行打星!");
            return;
        }
        if (evaluateMap.isEmpty()) {
            ToastUtil.show("请输入对商品的评价内容!");
            return;
        }
        if (mWuLiuRating.getRating() == 0) {
            ToastUtil.show("请对物流服务打星!");
            return;
        }
        if (mTaiDuRating.getRating() == 0) {
            ToastUtil.show("请对服务态度打星!");
            return;
        }
        if (mSuDuRating.getRating() == 0) {
            ToastUtil.show("请对发货速度打星!");
            return;
        }
        dialog.show();
        uploadImage();
    }

    /**
     * Builds form fields named by row index, e.g. product_evaluate[0][comment]. Each of the three
     * store ratings is doubled like the product ratings, so 3 stars is sent as 6.0.
     */
    private void addEvaluate() {
        HttpParams params = new HttpParams();
        for (Integer key : descRatingMap.keySet()) {
            params.put("product_evaluate[" + key + "][describe_score]", descRatingMap.get(key), false);
        }
        for (Integer key : picMap.keySet()) {
            params.put("product_evaluate[" + key + "][pics]", picMap.get(key), false);
        }
        for (Integer key : evaluateMap.keySet()) {
            params.put("product_evaluate[" + key + "][comment]", evaluateMap.get(key), false);
        }
        for (Integer key : productOrderIdMap.keySet()) {
            params.put("product_evaluate[" + key + "][product_order_id]", productOrderIdMap.get(key), false);
        }
        for (Integer key : isNiMingMap.keySet()) {
            params.put("product_evaluate[" + key + "][is_anonymous]", isNiMingMap.get(key), false);
        }
        // The order id comes from the passed order when there is one, otherwise from the "orderId"
        // extra.
        params.put("order_id", item != null ? item.getOrder_id() : orderId, false);
        params.put("deliver_score", mWuLiuRating.getRating() * 2, false);
        params.put("attitude_score", mTaiDuRating.getRating()* 2, false);
        params.put("logistics_score", mSuDuRating.getRating()* 2, false);
        HttpClient.getInstance()
                .post(HttpUrl.ADD_EVALUATE, "add_evaluate")
                .params(params)
                .execute(new HttpCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // On success the thank-you screen opens; onFinish then dismisses the
                        // dialog whether the post succeeded or not.
                        WanChengActivity.forward(PinglunActivity.this, "感谢您的评价", "我们将更好的为用户服务", "评论成功");
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends one upload per row, including rows without files, and resets the counter first so an
     * earlier publish attempt does not count toward this one.
     */
    private void uploadImage() {
        uploaded = 0;
        for (int i = 0; i < infoBeans.size(); i++) {
            // Copy of the loop index so each callback writes to its own row, since the callbacks
            // run after the loop ends.
            int finalI = i;
            OkGo.<String>post(HttpUrl.UPLOADS)
                    .tag(this)
                    .addFileParams("image[]", infoBeans.get(i).getFiles())
                    .headers("Authori-zation", "Bearer " + SpUtil.getInstance().getStringValue("token"))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            Gson gson = new Gson();
                            PicBean picBean = gson.fromJson(s, PicBean.class);
                            // Joins the returned paths with commas, e.g. ["a.jpg","b.jpg"] becomes
                            // "a.jpg,b.jpg". A null body or null path list stores an empty string,
                            // which is a failed upload when the product has pictures.
                            StringBuilder mPicStrUrls = new StringBuilder();
                            if (picBean != null){
                                if (picBean.getPath() != null)
                                    for (int i = 0; i < picBean.getPath().size(); i++) {
                                        if (i == 0)
                                            mPicStrUrls.append(picBean.getPath().get(i));
                                        else {
                                            mPicStrUrls.append(",").append(picBean.getPath().get(i));
                                        }
                                    }
                            }
                            // A row that had files but got no paths back is handled as an error;
                            // its counter is not increased, so the evaluation is not posted in
                            // that attempt.
                            if (mPicStrUrls.length() == 0 && !infoBeans.get(finalI).getFiles().isEmpty()) {
                                onError(response);
                                return;
                            }
                            if (picMap.containsKey(finalI))
                                picMap.remove(finalI);
                            picMap.put(finalI, mPicStrUrls.toString());
                            // The evaluation is posted once every product's upload has
                            // answered.
                            if (++uploaded == infoBeans.size())
                                addEvaluate();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Any one failed row ends the attempt; other uploads may still answer,
                            // but the counter cannot reach the row count.
                            ToastUtil.show("提交失败,请重试");
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and super is called only on that path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> mSelected = PictureSelector.obtainMultipleResult(data);
                    // The row's media list is replaced by the new selection and the list
                    // refreshed, then its old files are dropped before new ones are made.
                    infoBeans.get(mCurrentPhotoPosition).getMediaList().clear();
                    infoBeans.get(mCurrentPhotoPosition).setMediaList(mSelected);
                    evaluateAdapter.notifyDataSetChanged();
                    infoBeans.get(mCurrentPhotoPosition).getFiles().clear();


                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < mSelected.size(); i++) {
                        // Each selected image is re-encoded to a JPEG file named by its row and
                        // its index within this selection, e.g. temp0_0.jpg, temp0_1.jpg.
                        files.add(getFile(Image.getimage(mSelected.get(i).getPath()), mCurrentPhotoPosition + "_" + i));
                    }
                    // The row now uploads only files from this selection; images chosen earlier
                    // and not reselected are gone.
                    infoBeans.get(mCurrentPhotoPosition).setFiles(files);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the bitmap as a JPEG at quality 50 into memory, then copies the bytes in 100 KB
     * chunks to a file in the external storage root. Any exception is only printed, and the File
     * is returned anyway.
     */
    public File getFile(Bitmap bitmap, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里50表示压缩50%，30表示压缩70%
        File file = new File(Environment.getExternalStorageDirectory() + "/temp" + name + ".jpg");//将要保存图片的路径
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            byte[] buffer = new byte[1024 * 100];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
