/*
 * Holds one reply of the order listing: a list of XNOrderList entries plus an order count, on top
 * of whatever XNBaseModel carries. Each entry is a plain bean of strings, an int status and two
 * double amounts, with getters and setters and no other logic.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of a user's party fee orders.
 */
public class XNOrderModel extends XNBaseModel {

    /**
     * The user's orders in all pages.
     */
    private int count;
    /**
     * Null until set; setLists stores the given list itself, not a copy, so later changes to that
     * list show through getLists.
     */
    private ArrayList<XNOrderList> lists;

    /**
     * count has no setter here, and nothing in this class keeps it in step with lists, so it can
     * differ from the number of entries on this page.
     */
    public int getCount() {
        return count;
    }

    public ArrayList<XNOrderList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNOrderList> lists) {
        this.lists = lists;
    }

    /**
     * status 1 means paid: then payAccount is the amount paid, otherwise account is the
     * amount due.
     */
    public static class XNOrderList {

        private String orderGuid;
        private String groupGuid;
        private String title;
        private String platForm;
        private int status;
        /**
         * Amounts are doubles, so decimal values such as 0.1 are held only approximately.
         */
        private double account;
        private double payAccount;
        private String createDate;

        public String getOrderGuid() {
            return orderGuid;
        }

        public void setOrderGuid(String orderGuid) {
            this.orderGuid = orderGuid;
        }

        public String getGroupGuid() {
            return groupGuid;
        }

        public void setGroupGuid(String groupGuid) {
            this.groupGuid = groupGuid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlatForm() {
            return platForm;
        }

        public void setPlatForm(String platForm) {
            this.platForm = platForm;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public double getPayAccount() {
            return payAccount;
        }

        public void setPayAccount(double payAccount) {
            this.payAccount = payAccount;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
