/*
 * Holds one page of a group's members and the server's total, plus the statusCode and message from
 * XNBaseModel. Each member carries a guid, name, jobs text, a list of tag strings, a creation
 * date, and a cover key and address. The getters return the stored objects themselves, so changing
 * a returned list changes the model.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of a group's members. count is the server's total.
 */
public class XNGroupMemModel extends XNBaseModel {

    /**
     * Reads 0 when never set; it is the total over all pages, so it may be larger than
     * lists.size(), e.g. 40 against a page of 20.
     */
    private int count;
    private ArrayList<XNGroupMemList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNGroupMemList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNGroupMemList> lists) {
        this.lists = lists;
    }

    public static class XNGroupMemList {

        private String userGuid;
        private String name;
        private String jobs;
        /**
         * Null when never set, not an empty list; check for null before iterating.
         */
        private ArrayList<String> tags;
        private String createDate;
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

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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
