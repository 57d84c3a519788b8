package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ct.dianshang.R;
import com.ct.dianshang.utils.SpUtil;
import com.ct.dianshang.utils.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊: the messages between the logged-in IM user and one peer (a shop or user's huanxin_id);
 * sending adds a text message through the IM and shows it.
 */
public class ChatActivity extends BaseActivity {

    private String mToId;
    private EditText mContentEt;
    private ListView mMessageLv;
    private final List<String> mLines = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    /**
     * chatType 1 is a single chat, the only kind the app opens.
     */
    public static void actionStart(Context context, String huanxinId, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("huanxin_id", huanxinId);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mToId = getIntent().getStringExtra("huanxin_id");
        if (TextUtils.isEmpty(mToId)) {
            ToastUtil.show("环信ID为空");
            finish();
            return;
        }
        // The IM session outlives the app's logout (UserInfoActivity only clears isLogin).
        if (!SpUtil.getInstance().getBooleanValue("isLogin") || TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
            ToastUtil.show("请先登录");
            finish();
            return;
        }
        setTitle(mToId);
        mContentEt = findViewById(R.id.et_content);
        mMessageLv = findViewById(R.id.lv_message);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLines);
        mMessageLv.setAdapter(mAdapter);
        findViewById(R.id.tv_send).setOnClickListener(v -> send());
        showMessages();
    }

    private void send() {
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入内容");
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, mToId));
        mContentEt.setText("");
        showMessages();
    }

    /**
     * One line a message, oldest first: "我：..." for own messages, "<peer id>：..." for the peer's.
     */
    private void showMessages() {
        String me = EMClient.getInstance().getCurrentUser();
        mLines.clear();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(mToId).getAllMessages()) {
            mLines.add((me.equals(message.getFrom()) ? "我" : message.getFrom()) + "：" + message.getBody().getMessage());
        }
        mAdapter.notifyDataSetChanged();
        mMessageLv.setSelection(mLines.size() - 1);
    }
}
