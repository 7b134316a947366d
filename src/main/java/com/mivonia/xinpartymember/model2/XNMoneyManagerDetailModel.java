/*
 * Holds one page of members' fee rows for one month, plus the statusCode and message from
 * XNBaseModel. Each row carries a member's name, mobile and picture address, a title, an amount as
 * a double, a paid status and a creation date. There is no count field, so this reply alone does
 * not tell how many rows exist beyond this page.
 */
package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * One page of members' fees for one month.
 */
public class XNMoneyManagerDetailModel extends XNBaseModel {

    private ArrayList<XNMoneyManagerDetailList> lists;

    public ArrayList<XNMoneyManagerDetailList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNMoneyManagerDetailList> lists) {
        this.lists = lists;
    }

    /**
     * status 0 means unpaid and 1 paid; it is used as the row's view type, so no other
     * value is allowed.
     */
    public static class XNMoneyManagerDetailList {

        private String userName;
        private String mobile;
        private String coverUrl;
        private String title;
        /**
         * A double, so sums over many rows can pick up binary rounding; it reads 0.0 when unset.
         */
        private double account;
        /**
         * Reads 0 when the reply omits it, which puts such a row in the unpaid view type.
         */
        private int status;
        private String createDate;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
