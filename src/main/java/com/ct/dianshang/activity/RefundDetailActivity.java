/*
 * Shows the refund detail for one order item, built once in onCreate from an OrderInfoBean and a
 * postage string that forward puts into the Intent. The order's product_order_status picks the
 * layout of a three-step progress bar. Status 1 or 2 highlights only the first step and shows time
 * left until end_time. Status 3 or 4 highlights all steps, hides the revoke button and shows the
 * refund amount, and 4 also labels the last step as failed. The revoke button posts a revoke
 * request and, on success, pops two entries from AppManager's stack and posts "REFUND_REVOKE" on
 * EventBus.
 */
package com.ct.dianshang.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ct.dianshang.R;
import com.ct.dianshang.bean.JsonBean;
import com.ct.dianshang.bean.OrderInfoBean;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.CommonUtil;
import com.ct.dianshang.utils.AppManager;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class RefundDetailActivity extends BaseActivity {
    @BindView(R.id.status_tv)
    TextView mRefundStatusTv;
    @BindView(R.id.time_tv)
    TextView mShengYuTimeTv;
    @BindView(R.id.point1)
    ImageView mPoint1;
    @BindView(R.id.point2)
    ImageView mPoint2;
    @BindView(R.id.point3)
    ImageView mPoint3;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.tv1)
    TextView mTv1;
    @BindView(R.id.tv2)
    TextView mTv2;
    @BindView(R.id.tv3)
    TextView mTv3;
    @BindView(R.id.refund_start_tv)
    TextView mRefundStartTv;
    @BindView(R.id.refund_result_ll)
    LinearLayout mRefundResultLl;
    @BindView(R.id.refund_price_tv)
    TextView mRefundPriceTv;
    @BindView(R.id.tip1)
    TextView mTip1;
    @BindView(R.id.tip2)
    TextView mTip2;
    @BindView(R.id.iv_picture)
    ImageView mProductIv;
    @BindView(R.id.tv_shop_name)
    TextView mProductNameTv;
    @BindView(R.id.tv_guige)
    TextView mSizeTv;
    @BindView(R.id.tuikuan_shenqing)
    TextView mTuiKuanStatusTv;
    @BindView(R.id.tv_price)
    TextView mProductPriceTv;
    @BindView(R.id.tv_count)
    TextView mCountTv;
    @BindView(R.id.total_price)
    TextView mTotalProductPriceTv;
    @BindView(R.id.revoke)
    Button mRevokeBtn;

    /**
     * Spinner shown while a revoke request runs; it is created in onCreate, so revoke depends on
     * onCreate having run.
     */
    private ProgressDialog dialog;
    /**
     * Order read from the Intent in onCreate; it supplies every displayed value and the
     * product_order_id that revoke sends.
     */
    private OrderInfoBean bean;

    /**
     * The extra keys "bean" and "postage" must match the ones onCreate reads. Postage travels as a
     * string and counts as 0 when it is null or not a number.
     */
    public static void forward(Context mCtx, OrderInfoBean bean, String postage) {
        Intent intent = new Intent(mCtx, RefundDetailActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("postage", postage);
        mCtx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        // Must run before any @BindView field is touched, because the generated binding class is
        // what assigns them.
        ButterKnife.bind(this);
        setTitle("退款详情");
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("撤销中...");
        // The caller must supply the "bean" extra, since the status check below dereferences it
        // directly.
        bean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
        String postage = getIntent().getStringExtra("postage");
        // For 1 or 2, end_time must be a decimal count of seconds, because formatDuring subtracts
        // it from the current time in seconds. A status outside 1 to 4 leaves the layout's default
        // look and keeps the revoke button.
        if (bean.getProduct_order_status() == 1 || bean.getProduct_order_status() == 2) {
            mShengYuTimeTv.setText("还剩" + formatDuring(Long.parseLong(bean.getEnd_time())));
            mPoint1.setImageResource(R.mipmap.point_blue);
            mTv1.setTextColor(Color.parseColor("#1869E0"));
        } else if (bean.getProduct_order_status() == 3) {
            mRefundStatusTv.setText("商家同意退款");
            mShengYuTimeTv.setVisibility(View.INVISIBLE);
            mPoint1.setImageResource(R.mipmap.point_blue);
            mPoint2.setImageResource(R.mipmap.point_blue);
            mPoint3.setImageResource(R.mipmap.point_blue);
            mLine1.setBackgroundColor(Color.parseColor("#1869E0"));
            mLine2.setBackgroundColor(Color.parseColor("#1869E0"));
            mTv1.setTextColor(Color.parseColor("#1869E0"));
            mTv2.setTextColor(Color.parseColor("#1869E0"));
            mTv3.setTextColor(Color.parseColor("#1869E0"));
            mRefundStartTv.setVisibility(View.GONE);
            mRefundResultLl.setVisibility(View.VISIBLE);
            // The refund shown is postage plus quantity times unit price. For example, postage
            // "10" and 2 × "19.9" gives 49.80.
            mRefundPriceTv.setText("¥" + CommonUtil.doubleToString(convertToDouble(postage, 0) + bean.getNumber() * convertToDouble(bean.getPrice(), 0)));
            mTuiKuanStatusTv.setText("退款成功");
            mRevokeBtn.setVisibility(View.GONE);
        } else if (bean.getProduct_order_status() == 4) {
            mRefundStatusTv.setText("商家拒绝退款");
            mShengYuTimeTv.setVisibility(View.INVISIBLE);
            mPoint1.setImageResource(R.mipmap.point_blue);
            mPoint2.setImageResource(R.mipmap.point_blue);
            mPoint3.setImageResource(R.mipmap.point_blue);
            mLine1.setBackgroundColor(Color.parseColor("#1869E0"));
            mLine2.setBackgroundColor(Color.parseColor("#1869E0"));
            mTv1.setTextColor(Color.parseColor("#1869E0"));
            mTv2.setTextColor(Color.parseColor("#1869E0"));
            mTv3.setTextColor(Color.parseColor("#1869E0"));
            mTv3.setText("退款失败");
            mRefundStartTv.setVisibility(View.GONE);
            mRefundResultLl.setVisibility(View.VISIBLE);
            mRefundPriceTv.setText("¥" + CommonUtil.doubleToString(convertToDouble(postage, 0) + bean.getNumber() * convertToDouble(bean.getPrice(), 0)));
            mTuiKuanStatusTv.setText("退款失败");
            mRevokeBtn.setVisibility(View.GONE);
        }
        // The stored image path is relative and is joined to the URLIMG prefix.
        Glide.with(this).load(HttpUrl.URLIMG + bean.getImage()).into(mProductIv);
        mProductNameTv.setText(bean.getStore_name());
        mSizeTv.setText(bean.getSku());
        // The unit price is shown as the raw string, while the totals go through convertToDouble
        // and doubleToString.
        mProductPriceTv.setText(bean.getPrice());
        mCountTv.setText("共 " + bean.getNumber() + " 件商品  合计");
        // The goods total leaves postage out. For example, 2 × "19.9" shows 39.80.
        mTotalProductPriceTv.setText("¥" + CommonUtil.doubleToString(bean.getNumber() * convertToDouble(bean.getPrice(), 0)));
        mRevokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revoke();
            }
        });
    }

    /**
     * Sends product_order_id to ORDER_REFUND_REVOKE under the tag "order_refund_revoke", with the
     * spinner up until either callback runs.
     */
    private void revoke() {
        dialog.show();
        HttpClient.getInstance()
                .post(HttpUrl.ORDER_REFUND_REVOKE, "order_refund_revoke")
                .params("product_order_id", bean.getProduct_order_id())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // Dismisses only if the dialog is still showing, so a dialog already
                        // closed is left alone.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The two stack entries are popped before the event is posted.
                        AppManager.getAppManager().popBackStack(2);
                        EventBus.getDefault().post("REFUND_REVOKE");
                    }

                    @Override
                    public void onError(Response<JsonBean> response) {
                        // The base error handling runs first, then the fixed failure toast
                        // follows.
                        super.onError(response);
                        ToastUtil.show("撤销申请失败");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Takes endTime in seconds and drops any leftover seconds. For example, 90061 seconds left
     * gives 1 day (86400), then 3661 gives 1 hour, then 61 gives 1 minute, so the text reads
     * "1天1小时1分".
     */
    private String formatDuring(long endTime) {
        long now = System.currentTimeMillis() / 1000;
        long remaining = endTime - now;
        Log.d("June", "formatDuring: 当前时间戳:" + now);
        Log.d("June", "formatDuring: 结束时间戳:" + endTime);
        Log.d("June", "formatDuring: 剩余时间戳:" + remaining);
        long days = remaining / (60 * 60 * 24);
        long hours = (remaining % (60 * 60 * 24)) / (60 * 60);
        long minutes = (remaining % (60 * 60)) / 60;
        return days + "天" + hours + "小时" + minutes + "分";
    }

    /**
     * TextUtils.isEmpty covers both null and "", and the catch covers text that does not parse.
     * Either way the result is defaultValue, so a bad price or postage counts as 0 in the sums.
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
}
