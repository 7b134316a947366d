/*
 * Holds a branch's guid, name and address as plain fields with a getter and setter for each, and
 * no logic.
 */
package com.mivonia.xinpartymember.model;

/**
 * One branch in the branch list.
 */
public class PartyModel {

    /**
     * All three fields start null until their setters run.
     */
    private String groupGuid;
    private String groupName;
    private String address;

    public String getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
