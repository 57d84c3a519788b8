/*
 * Shows IM conversations in a plain ListView of strings. onCreateView wires an ArrayAdapter to
 * mLines and a click handler that indexes mPeers. onResume empties both lists, calls load to
 * refill them, then notifies the adapter. Subclasses change the rows by overriding load and the
 * empty label by overriding emptyText.
 */
package com.ct.dianshang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ct.dianshang.R;
import com.ct.dianshang.activity.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the logged-in IM user's conversations, the latest first, each as the peer id and the last
 * message; a tap opens the chat. Reloaded on every resume (e.g. back from ChatActivity).
 */
public class ConversationListFragment extends Fragment {

    /** Peer ids in row order; mLines holds the row texts. */
    protected final List<String> mPeers = new ArrayList<>();
    /**
     * Backs the adapter directly, so it must be refilled in place and never replaced.
     */
    protected final List<String> mLines = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_list, container, false);
        ListView listView = view.findViewById(R.id.lv_list);
        TextView emptyTv = view.findViewById(R.id.tv_empty);
        emptyTv.setText(emptyText());
        listView.setEmptyView(emptyTv);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mLines);
        listView.setAdapter(mAdapter);
        // The clicked position indexes mPeers, so load must add to both lists in the same order
        // and count.
        listView.setOnItemClickListener((parent, v, position, id) -> ChatActivity.actionStart(getActivity(), mPeers.get(position), 1));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before load stops rows from piling up: without it, two resumes would list each
        // peer twice.
        mPeers.clear();
        mLines.clear();
        load();
        mAdapter.notifyDataSetChanged();
    }

    protected void load() {
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            mPeers.add(conversation.conversationId());
            // Row text is two lines: the peer id, then the last message's text.
            mLines.add(conversation.conversationId() + "\n" + conversation.getLastMessage().getBody().getMessage());
        }
    }

    protected String emptyText() {
        return "暂无消息";
    }
}
