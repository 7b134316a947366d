package com.mivonia.xinpartymember.model2;

import java.util.ArrayList;

/**
 * A group's party fees for one year, one row per month.
 */
public class XNMoneyManagerModel extends XNBaseModel {

    private ArrayList<XNMoneyManagerList> lists;

    public ArrayList<XNMoneyManagerList> getLists() {
        return lists;
    }

    public void setLists(ArrayList<XNMoneyManagerList> lists) {
        this.lists = lists;
    }

    /**
     * date starts with "yyyy-MM". amount is the fee due and partyfee the fee paid; both are
     * decimal numbers as text.
     */
    public static class XNMoneyManagerList {

        private String date;
        private String amount;
        private String partyfee;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPartyfee() {
            return partyfee;
        }

        public void setPartyfee(String partyfee) {
            this.partyfee = partyfee;
        }
    }
}
