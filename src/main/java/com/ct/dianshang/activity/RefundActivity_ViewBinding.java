/*
 * Wires the activity's bound view fields to views found by id in a layout tree, and clears them
 * again. The one-argument constructor uses the activity window's decor view as that tree. Each
 * lookup must find a view of the stated type, and the text string names the field in the error
 * when it does not. unbind() works once: it drops the activity reference, then nulls all thirteen
 * view fields.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class RefundActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a second unbind is detected.
   */
  private RefundActivity target;

  public RefundActivity_ViewBinding(RefundActivity target) {
    // Only valid after the content view is set, otherwise the ids are not yet in the decor tree.
    this(target, target.getWindow().getDecorView());
  }

  public RefundActivity_ViewBinding(RefundActivity target, View source) {
    this.target = target;

    // Field names and ids mirror the @BindView annotations in RefundActivity.
    target.mProductIv = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mProductIv'", ImageView.class);
    target.mProductNameTv = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mProductNameTv'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_guige, "field 'mSizeTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mPriceTv'", TextView.class);
    target.mHuoWuStatusLl = Utils.findRequiredViewAsType(source, R.id.huowu_status_ll, "field 'mHuoWuStatusLl'", LinearLayout.class);
    target.mHuoWuStatusTv = Utils.findRequiredViewAsType(source, R.id.huowu_status_tv, "field 'mHuoWuStatusTv'", TextView.class);
    target.mTuiKuanReasonLl = Utils.findRequiredViewAsType(source, R.id.tuikuan_reason_ll, "field 'mTuiKuanReasonLl'", LinearLayout.class);
    target.mTuiKuanReasonTv = Utils.findRequiredViewAsType(source, R.id.tuikuan_reason_tv, "field 'mTuiKuanReasonTv'", TextView.class);
    target.mTuikuanPriceTv = Utils.findRequiredViewAsType(source, R.id.tuikuan_price_tv, "field 'mTuikuanPriceTv'", TextView.class);
    target.mTuikuanTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.tuikuan_total_price_tv, "field 'mTuikuanTotalPriceTv'", TextView.class);
    target.mReasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'mReasonEt'", EditText.class);
    target.mPhotoRv = Utils.findRequiredViewAsType(source, R.id.photo_rv, "field 'mPhotoRv'", RecyclerView.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmitBtn'", Button.class);
  }

  @Override
  public void unbind() {
    RefundActivity target = this.target;
    // A second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductIv = null;
    target.mProductNameTv = null;
    target.mSizeTv = null;
    target.mPriceTv = null;
    target.mHuoWuStatusLl = null;
    target.mHuoWuStatusTv = null;
    target.mTuiKuanReasonLl = null;
    target.mTuiKuanReasonTv = null;
    target.mTuikuanPriceTv = null;
    target.mTuikuanTotalPriceTv = null;
    target.mReasonEt = null;
    target.mPhotoRv = null;
    target.mSubmitBtn = null;
  }
}
