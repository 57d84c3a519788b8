package com.ct.dianshang.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

/**
 * Dialogs and drop-down popups.
 */
public class DialogUtil {

    /**
     * A centred dialog without title showing the given layout; the caller sizes and shows it.
     */
    public static Dialog commonDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /**
     * A popup holding content, to be dropped under anchor by showPopu; a touch outside closes it.
     */
    public static PopupWindow showPopuWindow(View anchor, View content) {
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public static void showPopu(PopupWindow popupWindow, View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
