// Stand-in for Hyphenate's EMMessage: a text message from one IM user to another, kept in memory by EMChatManager.
package com.hyphenate.chat;

public class EMMessage {
    private String from;
    private final String to;
    private final EMTextMessageBody body;

    private EMMessage(String to, EMTextMessageBody body) {
        this.to = to;
        this.body = body;
    }

    /** A text message to user to; the sender is set when EMChatManager.sendMessage stores it. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(to, new EMTextMessageBody(content));
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }
}
