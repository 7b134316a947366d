/*
 * Carries one reply that holds a list of ad entries; each entry has a guid, a name, content, a
 * creation date, and a cover key and address. The reply's statusCode and message come from
 * XNBaseModel, so a caller checks those before reading lists. Setters store what they are given
 * and getters return the same objects, so changing a list taken from getLists also changes the
 * model.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Banner ads shown on the home page.
 */
public class XNAdModel extends XNBaseModel {

    /**
     * Stays null until setLists is called, so readers must handle null as well as an empty list.
     */
    private ArrayList<XNAdList> lists;

    public ArrayList<XNAdList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNAdList> lists) {
        this.lists = lists;
    }

    public static class XNAdList {

        private String adGuid;
        private String name;
        private String content;
        private String createDate;
        private String coverKey;
        private String coverUrl;

        public String getAdGuid() {
            return adGuid;
        }

        public void setAdGuid(String adGuid) {
            this.adGuid = adGuid;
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
