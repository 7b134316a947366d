/*
 * Holds the groups a user belongs to, each entry carrying only a name, plus the statusCode and
 * message from XNBaseModel; lists stays null until setLists is called.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Groups a user belongs to.
 */
public class XNGroupByUserModel extends XNBaseModel {

    private ArrayList<XNGroupByUserList> lists;

    public ArrayList<XNGroupByUserList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNGroupByUserList> lists) {
        this.lists = lists;
    }

    public static class XNGroupByUserList {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
