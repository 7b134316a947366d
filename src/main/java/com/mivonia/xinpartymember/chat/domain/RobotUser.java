/*
 * Chat user whose id is lower-cased before reaching the base user.
 */
package com.mivonia.xinpartymember.chat.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{
    public RobotUser(String hxid) {
        super(hxid.toLowerCase());
    }
}
