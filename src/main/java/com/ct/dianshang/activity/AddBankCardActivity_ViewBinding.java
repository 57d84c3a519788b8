/*
 * Binds AddBankCardActivity's five annotated EditText fields to views looked up by id and clears
 * them on unbind. Without an explicit root view, the lookup searches the activity window's decor
 * view. A missing view, or one that is not an EditText, fails with an error that names the field.
 */
package com.ct.dianshang.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ct.dianshang.R;

public class AddBankCardActivity_ViewBinding implements Unbinder {
    private AddBankCardActivity target;

    public AddBankCardActivity_ViewBinding(AddBankCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddBankCardActivity_ViewBinding(AddBankCardActivity target, View source) {
        this.target = target;

        target.edt_bank_name = Utils.findRequiredViewAsType(source, R.id.edt_bank_name, "field 'edt_bank_name'", EditText.class);
        target.edt_kaihu = Utils.findRequiredViewAsType(source, R.id.edt_kaihu, "field 'edt_kaihu'", EditText.class);
        target.edt_kaihuname = Utils.findRequiredViewAsType(source, R.id.edt_kaihuname, "field 'edt_kaihuname'", EditText.class);
        target.edt_id_card = Utils.findRequiredViewAsType(source, R.id.edt_id_card, "field 'edt_id_card'", EditText.class);
        target.edt_car_num = Utils.findRequiredViewAsType(source, R.id.edt_car_num, "field 'edt_car_num'", EditText.class);
    }

    /**
     * The target is cleared before the fields, so a second call throws IllegalStateException
     * instead of touching them again.
     */
    @Override
    public void unbind() {
        AddBankCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.edt_bank_name = null;
        target.edt_kaihu = null;
        target.edt_kaihuname = null;
        target.edt_id_card = null;
        target.edt_car_num = null;

    }
}
