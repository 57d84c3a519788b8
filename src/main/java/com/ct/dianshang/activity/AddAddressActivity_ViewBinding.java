/*
 * Binds AddAddressActivity's annotated view fields to views found by id and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view. A missing view
 * or a view of the wrong type makes the lookup fail, and the quoted field name is used in that
 * error.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class AddAddressActivity_ViewBinding implements Unbinder {
    private AddAddressActivity target;

    public AddAddressActivity_ViewBinding(AddAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddAddressActivity_ViewBinding(AddAddressActivity target, View source) {
        this.target = target;

        target.edRealName = Utils.findRequiredViewAsType(source, R.id.ed_real_name, "field 'edRealName'", EditText.class);
        target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.llCity = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
        // viewCity is declared as a plain View, so no type cast is requested.
        target.viewCity = Utils.findRequiredView(source, R.id.view_city, "field 'viewCity'");
        target.edDetail = Utils.findRequiredViewAsType(source, R.id.ed_detail, "field 'edDetail'", EditText.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
        target. sw = Utils.findRequiredViewAsType(source, R.id.sw, "field 'sw'", Switch.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tipTv'", TextView.class);

    }

    /**
     * Works only once: the target reference is cleared first, so a second call throws
     * IllegalStateException, and then every bound field is nulled.
     */
    @Override
    public void unbind() {
        AddAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edRealName = null;
        target.edPhone = null;
        target.tvAddress = null;
        target.llCity = null;
        target.viewCity = null;
        target.edDetail = null;
        target.llAddress = null;
        target.sw = null;
        target.tipTv = null;

    }
}
