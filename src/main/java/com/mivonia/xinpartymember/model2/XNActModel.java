/*
 * Holds one page of activities: a total count and a list of XNActList rows, on top of what it
 * inherits from XNBaseModel. The outer class carries the paging data and the nested class carries
 * each row. Neither has any logic beyond getters and setters.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of activities. count is the server's total, not lists.size(); lists stays
 * null when the body has none.
 */
public class XNActModel extends XNBaseModel {

    /**
     * Because count is the server's total, it is what tells whether more pages exist. For example,
     * with count 35 and 10 rows per page, 35 / 10 rounded up gives 4 pages, even though lists
     * holds only 10.
     */
    private int count;
    private ArrayList<XNActList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this model.
     * Test it for null before iterating.
     */
    public ArrayList<XNActList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNActList> lists) {
        this.lists = lists;
    }

    /**
     * Static, so a row can be created without an outer XNActModel. Each row holds the same fields
     * as XNActInfoModel plus activityGuid, descrip, sort and createDate.
     */
    public static class XNActList {

        private String activityGuid;
        private String name;
        private String content;
        private String descrip;
        private String address;
        private int capacity;
        /**
         * sort is kept as given. Nothing in this class orders the list by it.
         */
        private int sort;
        private int status;
        private String startDate;
        private String stopDate;
        private String createDate;
        private String coverKey;
        private String coverUrl;

        public String getActivityGuid() {
            return activityGuid;
        }

        public void setActivityGuid(String activityGuid) {
            this.activityGuid = activityGuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getStopDate() {
            return stopDate;
        }

        public void setStopDate(String stopDate) {
            this.stopDate = stopDate;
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
