// Stand-in for Android-PickerView's BasePickerView: a bottom dialog with cancel/title/submit over a row of wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.ct.dianshang.R;

public abstract class BasePickerView extends Dialog {
    protected final PickerOptions options;
    private final LinearLayout wheelRow;

    protected BasePickerView(PickerOptions options) {
        super(options.context);
        this.options = options;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pickerview_layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(options.textSizeTitle);
        Button cancel = findViewById(R.id.btnCancel);
        cancel.setText(options.textContentCancel);
        cancel.setTextSize(options.textSizeSubmitCancel);
        cancel.setOnClickListener(v -> dismiss());
        Button submit = findViewById(R.id.btnSubmit);
        submit.setText(options.textContentConfirm);
        submit.setTextSize(options.textSizeSubmitCancel);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        wheelRow = findViewById(R.id.optionspicker);
    }

    /** Called when submit is tapped, before the dialog closes. */
    protected abstract void returnData(View submit);

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker's setTextColor and setTextSize exist only from Android Q, so on older
        // devices the centre colour and content size are ignored, unlike the library, whose wheels
        // always apply them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    getContext().getResources().getDisplayMetrics()));
        }
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
