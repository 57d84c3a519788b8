/*
 * Hosts the login screen's form and links. onCreateView inflates fragment_login, binds it with
 * ButterKnife and attaches click handlers: login, the password visibility toggle, and links to the
 * agreement, privacy, register and forgot-password screens. onDestroyView releases the binding.
 * login checks both fields and posts them; on success it saves the session, signs the IM client in
 * with the returned huanxin_id and closes the activity.
 */
package com.ct.dianshang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ct.dianshang.DemoHelper;
import com.ct.dianshang.R;
import com.ct.dianshang.activity.FindPasswordActivity;
import com.ct.dianshang.activity.PrivacyActivity;
import com.ct.dianshang.activity.RegisterActivity;
import com.ct.dianshang.activity.UseAgreementActivity;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Login form: phone and password, posted to LOGIN. On success the session is stored in SpUtil
 * (token, isLogin, user_id, phone) and the hosting screen closes with RESULT_OK; a refused login
 * toasts the server's message (HttpCallback).
 */
public class LoginFragment extends Fragment {

    EditText edLoginName;
    EditText edPassword;
    /**
     * Bound to tv_rule: the 《用户协议》 link.
     */
    TextView tvLogin;
    ImageView img1;
    LinearLayout ll_rr;
    /**
     * Kept so onDestroyView can release the bound views when the view goes away.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        // tv_login is the login button, looked up directly rather than through a field.
        view.findViewById(R.id.tv_login).setOnClickListener(v -> login());
        img1.setOnClickListener(v -> seePassWord());
        tvLogin.setOnClickListener(v -> startActivity(new Intent(getActivity(), UseAgreementActivity.class).putExtra("type", "1")));
        view.findViewById(R.id.tv_xieyi).setOnClickListener(v -> startActivity(new Intent(getActivity(), PrivacyActivity.class)));
        view.findViewById(R.id.tv_register).setOnClickListener(v -> RegisterActivity.forward(getActivity()));
        view.findViewById(R.id.tv_forget).setOnClickListener(v -> FindPasswordActivity.forward(getActivity()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void seePassWord() {
        // Same toggle as FindPasswordActivity.seePassWord.
        if (edPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
            edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            img1.setImageResource(R.mipmap.chakanmima);
        } else {
            // Plain text shows the password, and the icon switches to shangchuaniconfont.
            edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            img1.setImageResource(R.mipmap.shangchuaniconfont);
        }
    }

    private void login() {
        String account = edLoginName.getText().toString().trim();
        // Both fields are trimmed, so input of only spaces counts as empty and stops here with a
        // toast before any request is sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        String password = edPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        // The request is built only once both checks pass. The account and password go as form
        // parameters.
        HttpClient.getInstance().post(HttpUrl.LOGIN, "login")
                .params("account", account)
                .params("password", password)
                .execute(new HttpCallback(getActivity()) {
                    @Override
                    public void onSuccess(int code, String msg, String info) {
                        // info is the reply's data as a JSON string. Each value is read by key and
                        // stored as a string.
                        JSONObject obj = JSON.parseObject(info);
                        SpUtil.getInstance().setStringValue("token", obj.getString("token"));
                        SpUtil.getInstance().setStringValue("user_id", obj.getString("user_id"));
                        SpUtil.getInstance().setStringValue("phone", obj.getString("phone"));
                        SpUtil.getInstance().setBooleanValue("isLogin", true);
                        // The IM login uses huanxin_id from the same reply; that id is not stored
                        // in SpUtil here.
                        DemoHelper.getInstance().login(obj.getString("huanxin_id"));
                        ToastUtil.show(msg);
                        // The reply may arrive after the fragment has left its activity, when
                        // getActivity returns null, and then nothing is closed.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
    }
}
