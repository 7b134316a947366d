package com.mivonia.xinpartymember.chat;

import com.hyphenate.easeui.EaseConstant;

/**
 * Constant定义常量类
 */
public class Constant extends EaseConstant {
    //new friends
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //group
    public static final String GROUP_USERNAME = "item_groups";
    //chat room
    public static final String CHAT_ROOM = "item_chatroom";
    //chat robot
    public static final String CHAT_ROBOT = "item_robots";
    //contact changed action
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    //group changed action
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    // "user_forbidden" forbidden登陆HuanXinServer时返回的串
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    // 帐号在已从其他设备登录时
    public static final String ACCOUNT_CONFLICT = "conflict";
    // 帐号被移除时
    public static final String ACCOUNT_REMOVED = "account_removed";
    //robot
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
