/*
 * Holds one fee type as plain fields with no logic. Only its guid and name can be read back; the
 * code, remark, date and count have setters only.
 */
package com.mivonia.xinpartymember.model;

/**
 * One party fee type. Parse.parsePartyFeeTypeJsonObject fills it from the JSON keys of the same names.
 */
public class PartyFeeTypeModel {

    private String partyFeeTypeGuid;
    private String name;
    private String code;
    private String remark;
    /**
     * createDate is kept as the String from the JSON. Nothing here parses it.
     */
    private String createDate;
    /**
     * count starts at 0 and has no getter.
     */
    private int count;

    public String getPartyFeeTypeGuid() {
        return partyFeeTypeGuid;
    }

    public void setPartyFeeTypeGuid(String partyFeeTypeGuid) {
        this.partyFeeTypeGuid = partyFeeTypeGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
