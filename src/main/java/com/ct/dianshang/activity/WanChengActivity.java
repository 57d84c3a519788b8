/*
 * Shows a completion message passed in through intent extras. When its button is pressed, the
 * shown text decides how far to unwind the back stack and which refresh event to post. Callers
 * pass the title and content lines, and may also pass a toolbar title that replaces the default
 * one.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ct.dianshang.R;
import com.ct.dianshang.utils.AppManager;

import org.greenrobot.eventbus.EventBus;

public class WanChengActivity extends BaseActivity {
    private TextView tv_title, tv_content;

    public static void forward(Context context, String title, String content) {
        Intent intent = new Intent(context, WanChengActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);

        context.startActivity(intent);
    }

    /**
     * Parameters map by position to extras: content becomes "title", desc becomes "content" and
     * title becomes "toolbarTitle".
     */
    public static void forward(Context context, String content, String desc, String title) {
        Intent intent = new Intent(context, WanChengActivity.class);
        intent.putExtra("title", content);
        intent.putExtra("content", desc);
        intent.putExtra("toolbarTitle", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wancheng);
        setTitle("申请成功");
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);


        // The default title set above stays unless a non-empty toolbarTitle extra came through the
        // four-argument forward.
        String toolbarTitle = getIntent().getStringExtra("toolbarTitle");
        if (!TextUtils.isEmpty(toolbarTitle)) {
            setTitle(toolbarTitle);
        }

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");

        tv_title.setText(title);
        tv_content.setText(content);
    }


    /**
     * Branches are checked in order by exact comparison of the displayed strings, so the content
     * check wins over the title checks; text that matches none of them just finishes this screen.
     */
    public void wancheng(View v) {

        if (tv_content.getText().toString().equals("我们将在24小时内为您处理")) {
            EventBus.getDefault().post("RefreshGoodsReceived");
            AppManager.getAppManager().popBackStack(4);
            return;
        } else if (tv_title.getText().toString().equals("恭喜您充值成功！") || tv_title.getText().toString().equals("恭喜您申请提现成功！")) {
            // Here popBackStack runs before "RefreshBalance" is posted, which WalletActivity
            // handles by reloading; the other branches post their event first.
            AppManager.getAppManager().popBackStack(2);
            EventBus.getDefault().post("RefreshBalance");
            return;
        } else if (tv_title.getText().toString().equals("感谢您的评价")) {
            EventBus.getDefault().post("RefreshGoodsReceived");
            AppManager.getAppManager().popBackStack(2);
            return;
        }

        finish();
    }

}
