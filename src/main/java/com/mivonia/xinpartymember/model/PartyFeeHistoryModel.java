/*
 * Holds one fee order as plain fields with a getter and setter for each, except groupGuid, which
 * has only a setter.
 */
package com.mivonia.xinpartymember.model;

/**
 * One party fee order in the payment history.
 */
public class PartyFeeHistoryModel {

    /**
     * The order guid.
     */
    private String partyFeeGuid;
    private String groupGuid;
    /**
     * The month the fee is for.
     */
    private String date;
    private String createDate;
    /**
     * platForm is kept as the String given, and no set of values is checked here.
     */
    private String platForm;
    /**
     * The fee is a double, so amounts are binary fractions: 0.1 + 0.2 gives 0.30000000000000004.
     * Sums should be rounded before they are shown or compared.
     */
    private double partyFee;
    /**
     * 1 paid, 0 unpaid.
     */
    private int status;
    private int count;

    public String getPartyFeeGuid() {
        return partyFeeGuid;
    }

    public void setPartyFeeGuid(String partyFeeGuid) {
        this.partyFeeGuid = partyFeeGuid;
    }

    public void setGroupGuid(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public double getPartyFee() {
        return partyFee;
    }

    public void setPartyFee(double partyFee) {
        this.partyFee = partyFee;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status starts at 0, so an order built without this call reads as unpaid.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
