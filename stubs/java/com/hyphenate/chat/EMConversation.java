// Stand-in for Hyphenate's EMConversation: the current IM user's single chat with one peer, read from EMChatManager's messages.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    private final String peer;

    EMConversation(String peer) {
        this.peer = peer;
    }

    /** The peer's IM id. */
    public String conversationId() {
        return peer;
    }

    public List<EMMessage> getAllMessages() {
        return EMClient.getInstance().chatManager().messagesWith(peer);
    }

    /** The latest message, or null when none was sent yet. */
    public EMMessage getLastMessage() {
        List<EMMessage> all = getAllMessages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
