// Stand-in for Hyphenate's EMClient (Easemob IM SDK): the IM session of this process; no IM server here, chatManager() keeps the messages in memory.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Makes user the current IM user (no password: there is no IM server to check one); messages kept so far stay. */
    public synchronized void login(String user) {
        currentUser = user;
    }

    /** The logged-in IM user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
