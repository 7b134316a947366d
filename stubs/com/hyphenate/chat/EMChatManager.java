// Stand-in for the chat SDK's EMChatManager, written for this app: the messages of each conversation,
// kept in memory under the other party's name (or the group id). Sending only records the message.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, List<EMMessage>> conversations = new HashMap<>();

    /** Records a text message from the signed-in user to the given user or group. */
    public synchronized EMMessage sendMessage(String to, String text) {
        EMMessage message = new EMMessage(EMClient.getInstance().getCurrentUser(), text);
        List<EMMessage> list = conversations.get(to);
        if (list == null) conversations.put(to, list = new ArrayList<>());
        list.add(message);
        return message;
    }

    /** The conversation's messages, oldest first (a copy; empty if none). */
    public synchronized List<EMMessage> getMessages(String conversationId) {
        List<EMMessage> list = conversations.get(conversationId);
        return list == null ? new ArrayList<EMMessage>() : new ArrayList<>(list);
    }
}
