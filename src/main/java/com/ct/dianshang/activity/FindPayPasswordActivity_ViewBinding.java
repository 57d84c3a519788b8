/*
 * Binds the activity's tv_code TextView into its tvCode field when it is constructed, and clears
 * that field on unbind; the one-argument constructor looks the view up in the activity window's
 * decor view.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class FindPayPasswordActivity_ViewBinding implements Unbinder {
    private FindPayPasswordActivity target;

    public FindPayPasswordActivity_ViewBinding(FindPayPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FindPayPasswordActivity_ViewBinding(FindPayPasswordActivity target, View source) {
        this.target = target;
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    }

    @Override
    public void unbind() {
        FindPayPasswordActivity target = this.target;
        // target is set to null on the first call, so a second unbind call throws and each binding
        // can be released only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvCode = null;
    }
}
