/*
 * Binds LoginFragment's five view fields from its layout and releases them in unbind, which works
 * only once.
 */
package com.ct.dianshang.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.edLoginName = Utils.findRequiredViewAsType(source, R.id.ed_loginName, "field 'edLoginName'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", EditText.class);
    // tvLogin is bound to the view with id tv_rule; the field name and the id do not match.
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvLogin'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.ll_rr = Utils.findRequiredViewAsType(source, R.id.ll_rr, "field 'll_rr'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call throws instead of running again.
    this.target = null;

    target.edLoginName = null;
    target.edPassword = null;
    target.tvLogin = null;
    target.img1 = null;
    target.ll_rr = null;
  }
}
