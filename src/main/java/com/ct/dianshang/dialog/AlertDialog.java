/*
 * Wraps an Android Dialog built from dialog_alert_password and exposes chainable setters. builder
 * must run first: it inflates the layout, caches the five views and creates the dialog, and every
 * other method reads those fields. A typical order is builder, setGone, the needed setters, show,
 * then showKeyBoard. On a button tap the dialog closes, and the caller reads getEtText inside the
 * listener.
 */
package com.ct.dianshang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.dianshang.R;

/**
 * Dialog with a title, a message, a password field and two buttons. Title, message and buttons
 * show once they are set; a button closes the dialog, then runs its listener.
 */
public class AlertDialog {

    private final Context context;
    /**
     * Null until builder runs.
     */
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private EditText editText;
    private TextView negative;
    private TextView positive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog; hint is the password field's hint.
     */
    public AlertDialog builder(String hint) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_password, null);
        title = view.findViewById(R.id.alert_title);
        msg = view.findViewById(R.id.alert_msg);
        editText = view.findViewById(R.id.alert_et);
        negative = view.findViewById(R.id.alert_negative);
        positive = view.findViewById(R.id.alert_positive);
        editText.setHint(hint);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Width is 80% of the screen, cast down to whole pixels, so a screen 1080 px wide gives
        // 864. Height follows the content.
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Hides title, message and buttons and empties the password field, ready to be set up again.
     */
    public AlertDialog setGone() {
        // Lets one instance be reused: items left visible by an earlier setup stay hidden until
        // they are set again.
        title.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        editText.setText("");
        return this;
    }

    public AlertDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negative, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positive, text, listener);
    }

    private AlertDialog setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs after dismiss, and the field keeps its text, so getEtText still
        // returns what was typed. A null listener makes the button only close the dialog.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Focuses the password field and opens the keyboard.
     */
    public void showKeyBoard() {
        editText.requestFocus();
        // Asks the dialog's window to keep the keyboard shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Posted to the field's queue so the request runs after pending layout work, when the
        // field can take input.
        editText.post(() -> ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
    }

    public String getEtText() {
        // Trimmed, so surrounding spaces are dropped: "  ab " gives "ab".
        return editText.getText().toString().trim();
    }
}
