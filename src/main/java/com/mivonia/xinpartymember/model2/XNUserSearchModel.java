/*
 * Holds the users a search returned as XNUserSearchList beans, each with a user guid, name,
 * description and a cover image key and URL; the class only stores and returns these values.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Users found by a search.
 */
public class XNUserSearchModel extends XNBaseModel {

    /**
     * Null until set, and setLists keeps the caller's list, not a copy.
     */
    private ArrayList<XNUserSearchList> lists;

    public ArrayList<XNUserSearchList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNUserSearchList> lists) {
        this.lists = lists;
    }

    public static class XNUserSearchList {

        /**
         * Entries are separate objects, so two entries with the same guid in one list are not
         * merged.
         */
        private String userGuid;
        private String name;
        private String descrip;
        /**
         * coverKey and coverUrl are stored independently; nothing checks that they match.
         */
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

        public String getDescrip() {
            return descrip;
        }

        public void setDescrip(String descrip) {
            this.descrip = descrip;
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
