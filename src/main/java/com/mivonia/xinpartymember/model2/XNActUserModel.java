/*
 * Holds the users signed up for an activity: a count and a list of XNActUserList rows, each with a
 * user guid and cover, on top of what it inherits from XNBaseModel.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Users signed up for an activity. count is the total number signed up.
 */
public class XNActUserModel extends XNBaseModel {

    private int count;
    /**
     * lists is null until set, and setLists keeps the caller's list itself. Test it for null
     * before calling size().
     */
    private ArrayList<XNActUserList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNActUserList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNActUserList> lists) {
        this.lists = lists;
    }

    /**
     * Static, so rows can be created without an outer instance.
     */
    public static class XNActUserList {

        private String userGuid;
        private String coverKey;
        private String coverUrl;

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }

        public String getCoverKey() {
            return coverKey;
        }

        public void setCoverKey(String coverKey) {
            this.coverKey = coverKey;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
