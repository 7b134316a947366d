// Stand-in for the chat SDK's EMClient, written for this app: there is no chat server here, so the
// client only keeps in memory who is signed in, the groups and the messages of each conversation.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username) {
        currentUser = username;
    }

    public void logout() {
        currentUser = null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user's chat name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
