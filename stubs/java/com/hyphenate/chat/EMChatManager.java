// Stand-in for Hyphenate's EMChatManager: every message sent in this process, kept in memory; the current user's conversations are read from them.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<>();

    /** Stores message as sent by the current user; its peer sees it when logged in later in this process. */
    public synchronized void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) throw new IllegalStateException("not logged in to IM");
        message.setFrom(me);
        messages.add(message);
    }

    /** The current user's conversations by peer id, the one with the latest message first. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            String peer = peerOf(messages.get(i));
            if (peer != null && !all.containsKey(peer)) all.put(peer, new EMConversation(peer));
        }
        return all;
    }

    public EMConversation getConversation(String peer) {
        return new EMConversation(peer);
    }

    /** Messages between the current user and peer, oldest first. */
    synchronized List<EMMessage> messagesWith(String peer) {
        List<EMMessage> out = new ArrayList<>();
        for (EMMessage m : messages) if (peer.equals(peerOf(m))) out.add(m);
        return out;
    }

    private static String peerOf(EMMessage m) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) return null;
        return me.equals(m.getFrom()) ? m.getTo() : me.equals(m.getTo()) ? m.getFrom() : null;
    }
}
