// Stand-in for the chat SDK's EMGroupManager, written for this app: the groups, kept in memory by id.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    /** Creates a group owned by the signed-in user; nothing reads a group's name, so it is not kept. */
    public synchronized EMGroup createGroup(String groupName, List<String> members) {
        EMGroup group = new EMGroup(String.valueOf(groups.size() + 1), EMClient.getInstance().getCurrentUser(), members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    /** The group, or null if there is none with that id. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
