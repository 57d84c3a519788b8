/*
 * ButterKnife binding for FindPasswordActivity. The constructor finds each annotated view in the
 * given root, or in the window's decor view, and assigns it to the matching field of the activity.
 * unbind() clears those fields and the target reference, and a second call throws.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class; the
    // quoted field name goes into that error message.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
    target.llStep1 = Utils.findRequiredViewAsType(source, R.id.ll_step1, "field 'llStep1'", LinearLayout.class);
    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed_1, "field 'ed1'", EditText.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed_2, "field 'ed2'", EditText.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.llStep2 = Utils.findRequiredViewAsType(source, R.id.ll_step2, "field 'llStep2'", LinearLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    // The target is cleared on the first unbind, so a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edCode = null;
    target.llStep1 = null;
    target.ed1 = null;
    target.img1 = null;
    target.ed2 = null;
    target.img2 = null;
    target.llStep2 = null;
    target.tvCode = null;
  }
}
