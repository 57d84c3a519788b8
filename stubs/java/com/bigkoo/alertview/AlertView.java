// Stand-in for AlertView 1.0.3: an alert dialog (either Style) with title, message, cancel and the first two destructive/other buttons.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {ActionSheet, Alert}

    public static final int CANCELPOSITION = -1;
    private final AlertDialog dialog;

    /**
     * The style argument is ignored: both styles give a centred system dialog, whereas the
     * library's ActionSheet rises from the bottom as a list.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (buttons.size() > 0) builder.setPositiveButton(buttons.get(0), (d, which) -> click(onItemClickListener, 0));
        if (buttons.size() > 1) builder.setNeutralButton(buttons.get(1), (d, which) -> click(onItemClickListener, 1));
        if (cancel != null) builder.setNegativeButton(cancel, (d, which) -> click(onItemClickListener, CANCELPOSITION));
        dialog = builder.create();
    }

    private void click(OnItemClickListener listener, int position) {
        if (listener != null) listener.onItemClick(this, position);
    }

    public void show() {
        dialog.show();
    }
}
