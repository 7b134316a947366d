// Stand-in for the chat SDK's EMMessage, written for this app: a text message with its sender.
package com.hyphenate.chat;

public class EMMessage {
    private final String from, text;

    public EMMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }
}
