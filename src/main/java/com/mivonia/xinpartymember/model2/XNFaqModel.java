/*
 * Pairs a count with a list of consultation entries, each entry an inner XNConsultList bean, on
 * top of whatever XNBaseModel supplies. Both the outer model and its entries are plain getter and
 * setter holders with no logic.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

public class XNFaqModel extends XNBaseModel {

    /**
     * Held separately from lists and never derived from lists.size(), so the two values can
     * disagree.
     */
    private int count;
    /**
     * Null until setLists is called. getLists returns this same list reference, so changes a
     * caller makes to it are seen by the model.
     */
    private ArrayList<XNConsultList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNConsultList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNConsultList> lists) {
        this.lists = lists;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing XNFaqModel. Creating one
     * outside the outer class requires the form outer.new XNConsultList().
     */
    public class XNConsultList{

        private String content;
        private String topic;
        private String userGuid;
        private int userStatus;
        /**
         * Kept as unparsed text, like the other date fields in these models.
         */
        private String createDate;
        private String faqGuid;
        private int viewCount;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getFaqGuid() {
            return faqGuid;
        }

        public void setFaqGuid(String faqGuid) {
            this.faqGuid = faqGuid;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }
    }
}
