/*
 * Edits the company name. The name extra fills ed_name, and rightClick posts the field's text as
 * company to USERDATAEDIT, then shows a fixed success toast and closes.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpCallback;
import com.ct.dianshang.http.HttpUrl;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.utils.ToastUtil;

public class EditCompanyActivity extends BaseActivity {

	private EditText mEdPassword,ed_name;

	public static void forward(Context context, String name) {
		Intent intent = new Intent(context, EditCompanyActivity.class);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_company);
		setTitle("修改企业名称");
		setRightContent("完成");
		ed_name =  findViewById(R.id.ed_name);

		String name = getIntent().getStringExtra("name");
		ed_name.setText(name);

	}

	public void rightClick(View view) {
		setData();
	}

	/**
	 * Only empties the field; nothing is sent until rightClick.
	 */
	public void clean(View view){
		ed_name.setText("");
	}


	/**
	 * The text is sent as it is, even empty after clean. finish is called only from onSuccess, so
	 * on any other outcome the screen stays open with its text.
	 */
	public void setData() {
		HttpClient.getInstance()
				.post(HttpUrl.USERDATAEDIT, "userdataedit")
				.params("company", ed_name.getText().toString())
				.execute(new HttpCallback(this) {
					@Override
					public void onSuccess(int code, String msg, String data) {
						ToastUtil.show("修改成功");
						finish();
					}
				});
	}
}
