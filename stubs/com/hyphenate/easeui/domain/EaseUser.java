// Stand-in for the chat UI kit's EaseUser, written for this app: a chat user's name, nick, avatar and
// the initial letter the contact list is sorted and indexed by.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** The nick, or the username when no nick is set. */
    public String getNick() {
        return nick != null ? nick : username;
    }

    public String getNickname() {
        return getNick();
    }

    public String getAvatar() {
        return avatar;
    }

    /** The nick's first letter in upper case, or "#" if it is not a Latin letter. */
    public String getInitialLetter() {
        String name = getNick();
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
