/*
 * Wraps the reply listing party fee types as XNPartyTypeList entries, each a guid and a display
 * name, with plain getters and setters and no checks on either.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * Party fee types to choose from.
 */
public class XNPartyTypeModel extends XNBaseModel {

    /**
     * Null until set; setLists keeps the caller's list rather than a copy.
     */
    private ArrayList<XNPartyTypeList> lists;

    public ArrayList<XNPartyTypeList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNPartyTypeList> lists) {
        this.lists = lists;
    }

    public static class XNPartyTypeList {

        private String partyTypeGuid;
        private String name;

        public String getPartyTypeGuid() {
            return partyTypeGuid;
        }

        public void setPartyTypeGuid(String partyTypeGuid) {
            this.partyTypeGuid = partyTypeGuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
