/*
 * Ties a modal spinner dialog to one OkGo request. The dialog is built in the constructor and
 * shown in onStart. Whichever of onSuccess, onError or onFinish runs first dismisses it and clears
 * the field, so the others skip it. Because initDialog runs only from the constructor, each
 * instance shows its spinner for one request only.
 */
package com.ct.dianshang.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class CommonCallback<T> extends AbsCallback<T> {

    private ProgressDialog dialog;

    public CommonCallback(Context activity) {
        initDialog(activity);
    }

    private void initDialog(Context activity) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("加载中...");
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // The toast is shown after the dialog is gone, and also when no dialog was showing.
        ToastUtil.show(response.message());
    }
}
