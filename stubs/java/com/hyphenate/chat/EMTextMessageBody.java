// Stand-in for Hyphenate's EMTextMessageBody: the text of an EMMessage.
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
