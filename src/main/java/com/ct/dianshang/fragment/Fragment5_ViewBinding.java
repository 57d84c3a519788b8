/*
 * Binds Fragment5's @BindView fields to views in the inflated layout and clears them again on
 * unbind. The constructor looks up each id in source and casts the view to the field's type,
 * throwing if a view is missing or of another type. unbind nulls the same fields so the fragment
 * stops holding the old views.
 */
package com.ct.dianshang.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class Fragment5_ViewBinding implements Unbinder {
  private Fragment5 target;

  public Fragment5_ViewBinding(Fragment5 target, View source) {
    // Kept so unbind can reach the fields; it also marks whether the bindings are still live.
    this.target = target;

    // The description string names the field in the exception message when a lookup fails.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
    // Overwrites the view Fragment5 already found in onCreateView with the same view from the same
    // layout.
    target.openQrCodeScan = Utils.findRequiredViewAsType(source, R.id.openQrCodeScan, "field 'openQrCodeScan'", ImageView.class);
    target.tv_cart_count = Utils.findRequiredViewAsType(source, R.id.tv_cart_count, "field 'tv_cart_count'", TextView.class);
    target.tvCumulativeProfit = Utils.findRequiredViewAsType(source, R.id.tv_cumulative_profit, "field 'tvCumulativeProfit'", TextView.class);
    target.tvNowMoney = Utils.findRequiredViewAsType(source, R.id.tv_now_money, "field 'tvNowMoney'", TextView.class);
    target.tvSpaceHeat = Utils.findRequiredViewAsType(source, R.id.tv_space_heat, "field 'tvSpaceHeat'", TextView.class);
    target.tvRed1 = Utils.findRequiredViewAsType(source, R.id.tv_red_1, "field 'tvRed1'", TextView.class);
    target.tvRed2 = Utils.findRequiredViewAsType(source, R.id.tv_red_2, "field 'tvRed2'", TextView.class);
    target.tvRed3 = Utils.findRequiredViewAsType(source, R.id.tv_red_3, "field 'tvRed3'", TextView.class);
    target.tvRed4 = Utils.findRequiredViewAsType(source, R.id.tv_red_4, "field 'tvRed4'", TextView.class);
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
  }

  @Override
  public void unbind() {
    Fragment5 target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old views be collected even if the fragment object outlives
    // them.
    target.img = null;
    target.tvName = null;
    target.tvPhone = null;
    target.iv_qr_code = null;
    target.openQrCodeScan = null;
    target.tv_cart_count = null;
    target.tvCumulativeProfit = null;
    target.tvNowMoney = null;
    target.tvSpaceHeat = null;
    target.tvRed1 = null;
    target.tvRed2 = null;
    target.tvRed3 = null;
    target.tvRed4 = null;
    target.tvVipTime = null;
  }
}
