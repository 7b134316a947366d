/*
 * Holds one page of party groups, used for both listing and search, with the server's total, plus
 * the statusCode and message from XNBaseModel. Each group carries identity and contact text, a
 * member count, its leader's guid and name, a position as latitude and longitude, a creation date,
 * and a cover key and address. The class only stores values; it neither validates coordinates nor
 * formats contact fields. Getters return the stored objects themselves.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of party groups (listing and search). count is the server's total.
 */
public class XNGroupModel extends XNBaseModel {

    /**
     * Reads 0 when never set; it totals all pages, so a page of 10 may arrive with count 35.
     */
    private int count;
    /**
     * Null until setLists runs; callers that loop over it must handle null as well as empty.
     */
    private ArrayList<XNGroupList> lists;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<XNGroupList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNGroupList> lists) {
        this.lists = lists;
    }

    /**
     * userGuid and userName name the group's leader.
     */
    public static class XNGroupList {

        private String groupGuid;
        private String name;
        private String descrip;
        /**
         * address, phone, fax and email are free text kept as received; none of them is parsed or
         * checked here.
         */
        private String address;
        private String phone;
        private String fax;
        private String email;
        /**
         * An int that reads 0 when unset, so a group with no members looks the same as one whose
         * count was missing.
         */
        private int memberNum;
        private String userGuid;
        private String userName;
        /**
         * latitude and longitude are doubles, so a missing position reads as 0.0, 0.0 rather than
         * null, and the class can't tell that from a real position at that point.
         */
        private double latitude;
        private double longitude;
        private String createDate;
        private String coverKey;
        private String coverUrl;

        public String getGroupGuid() {
            return groupGuid;
        }

        public void setGroupGuid(String groupGuid) {
            this.groupGuid = groupGuid;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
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

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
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
