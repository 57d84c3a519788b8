/*
 * Base OkGo callback that parses each body into a JsonBean and hands subclasses the outcome.
 * Status 200 goes to onSuccess(code, msg, info), any other status to a toast of the server
 * message, and transport failures to the no-arg onError hook. A spinner is shown from onStart and
 * dismissed on success, error and finish, but only when a Context was supplied. The dialog is
 * created once and kept, so a reused callback shows it again.
 */
package com.ct.dianshang.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.ct.dianshang.bean.JsonBean;
import com.ct.dianshang.utils.L;
import com.ct.dianshang.utils.ToastUtil;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/*************************************************************
 * 自定义回调
 ************************************************************/
public abstract class HttpCallback extends AbsCallback<JsonBean> {
    private Context mContext;
    private Dialog mLoadingDialog;

    public HttpCallback(Context context) {
        this.mContext = context;
    }

    public HttpCallback() {

    }

    /**
     * Reads the body once as a string and maps it onto JsonBean with fastjson; malformed JSON
     * makes this method throw instead of returning.
     */
    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
        return JSON.parseObject(response.body().string(), JsonBean.class);
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        if (showLoadingDialog()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
        JsonBean result = response.body();
        // A null body produces neither a callback nor a toast.
        if (result != null) {
            if (200 == result.getStatus()) {//成功
                String data = result.getData();
                // Empty-looking payloads are normalized. A data of null, "", "[]" or "{}" reaches
                // subclasses as "", while [{"id":1}] passes through unchanged, so subclasses only
                // need to test for an empty string.
                if (TextUtils.isEmpty(data) || "[]".equals(data) || "{}".equals(data)) {
                    onSuccess(result.getStatus(),result.getMsg(), "");
                } else {
                    onSuccess(result.getStatus(),result.getMsg(), data);
                }
            } else {
                ToastUtil.show(result.getMsg());
            }
        }
    }

    @Override
    public void onError(Response<JsonBean> response) {
        Throwable e = response.getException();
        L.e("网络请求错误---->" + String.valueOf(e.getClass()) + " : " + e.getMessage());
        // Only these connection-level exceptions get the generic toast; any other failure is only
        // logged.
        if ((e instanceof SocketTimeoutException) ||
                (e instanceof ConnectException) ||
                (e instanceof UnknownHostException) ||
                (e instanceof UnknownServiceException) ||
                (e instanceof SocketException)) {
            ToastUtil.show("网络请求失败");
        }
        if (showLoadingDialog()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
        // Subclasses override this hook to react to failures; it runs after the dialog has been
        // dismissed.
        onError();
    }

    public void onError() {

    }

    @Override
    public void onStart(Request<JsonBean, ? extends Request> request) {
        onStart();
    }

    /**
     * Runs at every request start; the dialog is built lazily the first time and reused
     * afterwards.
     */
    public void onStart() {
        if (showLoadingDialog()) {
            if (mLoadingDialog == null)
                mLoadingDialog = createLoadingDialog();
            mLoadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (showLoadingDialog()) {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }
    }

    public Dialog createLoadingDialog() {
        ProgressDialog dialog = null;
        if (mContext != null) {
            dialog = new ProgressDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("加载中...");
        }
        return dialog;
    }

    /**
     * The no-arg constructor leaves mContext null, so such callbacks never create or show a dialog
     * unless a subclass overrides this.
     */
    public boolean showLoadingDialog() {
        return mContext != null;
    }

    public abstract void onSuccess(int code, String msg, String info);

}
