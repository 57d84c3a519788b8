/*
 * Assigns each @BindView field of RefundDetailActivity from the view tree when the activity calls
 * ButterKnife.bind, and nulls them again in unbind. Each field is found by its layout id.
 * findRequiredViewAsType also checks the view's class, and the label string names the field in the
 * error raised when the view is absent. The target reference is the only state. unbind clears it
 * first, so bindings can be cleared only once.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class RefundDetailActivity_ViewBinding implements Unbinder {
  private RefundDetailActivity target;

  public RefundDetailActivity_ViewBinding(RefundDetailActivity target) {
    // Looks up views from the window's decor view, so the layout must already be set. onCreate
    // calls setContentView before ButterKnife.bind for this reason.
    this(target, target.getWindow().getDecorView());
  }

  public RefundDetailActivity_ViewBinding(RefundDetailActivity target, View source) {
    this.target = target;

    target.mRefundStatusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'mRefundStatusTv'", TextView.class);
    target.mShengYuTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mShengYuTimeTv'", TextView.class);
    target.mPoint1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'mPoint1'", ImageView.class);
    target.mPoint2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'mPoint2'", ImageView.class);
    target.mPoint3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'mPoint3'", ImageView.class);
    // line1 and line2 are plain View fields, so they need no type check and use findRequiredView.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'mTv2'", TextView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'mTv3'", TextView.class);
    target.mRefundStartTv = Utils.findRequiredViewAsType(source, R.id.refund_start_tv, "field 'mRefundStartTv'", TextView.class);
    target.mRefundResultLl = Utils.findRequiredViewAsType(source, R.id.refund_result_ll, "field 'mRefundResultLl'", LinearLayout.class);
    target.mRefundPriceTv = Utils.findRequiredViewAsType(source, R.id.refund_price_tv, "field 'mRefundPriceTv'", TextView.class);
    target.mTip1 = Utils.findRequiredViewAsType(source, R.id.tip1, "field 'mTip1'", TextView.class);
    target.mTip2 = Utils.findRequiredViewAsType(source, R.id.tip2, "field 'mTip2'", TextView.class);
    target.mProductIv = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mProductIv'", ImageView.class);
    target.mProductNameTv = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mProductNameTv'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_guige, "field 'mSizeTv'", TextView.class);
    target.mTuiKuanStatusTv = Utils.findRequiredViewAsType(source, R.id.tuikuan_shenqing, "field 'mTuiKuanStatusTv'", TextView.class);
    target.mProductPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mProductPriceTv'", TextView.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountTv'", TextView.class);
    target.mTotalProductPriceTv = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalProductPriceTv'", TextView.class);
    target.mRevokeBtn = Utils.findRequiredViewAsType(source, R.id.revoke, "field 'mRevokeBtn'", Button.class);
  }

  @Override
  public void unbind() {
    RefundDetailActivity target = this.target;
    // A second unbind on the same binding throws, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which marks the binding as used even though the
    // activity's fields are still being reset.
    this.target = null;

    target.mRefundStatusTv = null;
    target.mShengYuTimeTv = null;
    target.mPoint1 = null;
    target.mPoint2 = null;
    target.mPoint3 = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mRefundStartTv = null;
    target.mRefundResultLl = null;
    target.mRefundPriceTv = null;
    target.mTip1 = null;
    target.mTip2 = null;
    target.mProductIv = null;
    target.mProductNameTv = null;
    target.mSizeTv = null;
    target.mTuiKuanStatusTv = null;
    target.mProductPriceTv = null;
    target.mCountTv = null;
    target.mTotalProductPriceTv = null;
    target.mRevokeBtn = null;
  }
}
