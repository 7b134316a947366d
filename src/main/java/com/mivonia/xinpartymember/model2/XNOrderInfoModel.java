package com.mivonia.xinpartymember.model2;

/**
 * Reply of the order detail lookup, given at the top level of the reply. status 1 means paid:
 * then payAccount is the amount paid, otherwise account is the amount due.
 */
public class XNOrderInfoModel extends XNBaseModel {

    private String title;
    private String partyTypeName;
    private int status;
    private double account;
    private double payAccount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPartyTypeName() {
        return partyTypeName;
    }

    public void setPartyTypeName(String partyTypeName) {
        this.partyTypeName = partyTypeName;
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
}
