/*
 * Changes the login password. ed1 holds the current password and ed2 and ed3 the new one twice;
 * next checks them, and setData posts the current and new values to USERPASSWORDEDIT. On success a
 * fixed toast shows and the screen closes.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ToastUtil;

public class EditLoginPasswordActivity extends BaseActivity {

	private EditText ed1, ed2, ed3;

	public static void forward(Context context) {
		Intent intent = new Intent(context, EditLoginPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_loginpassword);
		setTitle("修改登录密码");
		ed1 = findViewById(R.id.ed1);
		ed2 = findViewById(R.id.ed2);
		ed3 = findViewById(R.id.ed3);
	}

	/**
	 * Example: ed1 "a", ed2 "b", ed3 "b" passes. ed2 "b" with ed3 "c" fails, as does an empty ed1.
	 * ed3 needs no empty check of its own, because it must equal ed2, which must be non-empty.
	 */
	public void next(View view) {
		String p1 = ed1.getText().toString();
		String p2 = ed2.getText().toString();
		String p3 = ed3.getText().toString();
		// ed2 and ed3 must match, and ed1 and ed2 must be non-empty.
		if (p2.equals(p3) && !TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
			setData();
		} else {
			ToastUtil.show("密码不能为空和密码请保持一致");
		}

	}

	/**
	 * clean1, clean2 and clean3 each empty one field and leave the others.
	 */
	public void clean1(View view) {
		ed1.setText("");
	}

	public void clean2(View view) {
		ed2.setText("");
	}

	public void clean3(View view) {
		ed3.setText("");
	}


	/**
	 * The fields are read again when the request is sent. ed3 is not sent; its only role is the
	 * match check in next.
	 */
	public void setData() {
		HttpClient.getInstance()
				.post(HttpUrl.USERPASSWORDEDIT, "userPasswordEdit")
				.params("initial_password", ed1.getText().toString())
				.params("new_password", ed2.getText().toString())
				.execute(new HttpCallback(this) {
					@Override
					public void onSuccess(int code, String msg, String data) {
						ToastUtil.show("修改成功");
						finish();
					}
				});
	}
}
