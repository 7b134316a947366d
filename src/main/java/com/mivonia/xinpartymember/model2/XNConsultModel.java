/*
 * Holds one page of a user's consultations and the server's total, plus the statusCode and message
 * inherited from XNBaseModel. Each entry keeps the opening text, its creation date, the author's
 * guid and name, and a cover key and address. All of these are plain strings with no parsing or
 * checks. Setters store the given references and getters return them unchanged.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of a user's consultations. count is the server's total.
 */
public class XNConsultModel extends XNBaseModel {

    /**
     * Zero when never set, which looks the same as an empty result.
     */
    private int count;
    /**
     * Null until setLists runs; the getter returns this same list, so edits to it change the
     * model.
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

    public static class XNConsultList {

        private String consultGuid;
        private String content;
        /**
         * Kept as text exactly as received; no date parsing happens in this class.
         */
        private String createDate;
        private String userGuid;
        private String userName;
        private String coverKey;
        private String coverUrl;

        public String getConsultGuid() {
            return consultGuid;
        }

        public void setConsultGuid(String consultGuid) {
            this.consultGuid = consultGuid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUserGuid() {
            return userGuid;
        }

        public void setUserGuid(String userGuid) {
            this.userGuid = userGuid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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
