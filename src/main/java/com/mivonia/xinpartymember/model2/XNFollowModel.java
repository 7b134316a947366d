/*
 * Holds one page of the users someone follows and the server's total, plus the statusCode and
 * message from XNBaseModel. Each entry carries the user's guid, name, mobile, jobs text, a list of
 * tag strings, and a cover key and address. All fields are stored and returned as given, so the
 * lists handed out by the getters are the model's own.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of the users someone follows. count is the server's total.
 */
public class XNFollowModel extends XNBaseModel {

    /**
     * Stays 0 when never set; it counts the whole result, not just the entries in lists.
     */
    private int count;
    private ArrayList<XNFollowList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNFollowList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNFollowList> lists) {
        this.lists = lists;
    }

    public static class XNFollowList {

        private String userGuid;
        private String name;
        private String mobile;
        private String jobs;
        /**
         * Null when never set, which differs from an empty list; code that loops over tags has to
         * check for null first.
         */
        private ArrayList<String> tags;
        private String coverKey;
        private String coverUrl;

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getJobs() {
            return jobs;
        }

        public void setJobs(String jobs) {
            this.jobs = jobs;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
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
