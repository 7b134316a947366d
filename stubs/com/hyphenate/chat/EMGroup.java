// Stand-in for the chat SDK's EMGroup, written for this app: a group's id, owner and members
// (this stand-in has no admins).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId, owner;
    private final List<String> members, adminList = new ArrayList<>();

    public EMGroup(String groupId, String owner, List<String> members) {
        this.groupId = groupId;
        this.owner = owner;
        this.members = new ArrayList<>(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    /** A copy: callers add the owner and admins to it. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public List<String> getAdminList() {
        return new ArrayList<>(adminList);
    }
}
