package com.ct.dianshang.fragment;

import com.hyphenate.chat.EMClient;

import java.util.Collections;

/**
 * 联系人: the peers the logged-in IM user has chatted with, sorted by id; a tap opens the chat.
 */
public class ContactListFragment extends ConversationListFragment {

    @Override
    protected void load() {
        mPeers.addAll(EMClient.getInstance().chatManager().getAllConversations().keySet());
        Collections.sort(mPeers);
        mLines.addAll(mPeers);
    }

    @Override
    protected String emptyText() {
        return "暂无联系人";
    }
}
