/*
 * A mutable bean holding one user's profile, role, group and fee fields. Each field has a getter
 * and a setter, and each setter stores the value exactly as given, with no validation or
 * conversion. toString joins every field into one line of text. No field depends on another, so
 * callers may set them in any order.
 */
package com.mivonia.xinpartymember.model;

/**
 * Does not override equals or hashCode, so two instances with identical field values compare as
 * unequal unless they are the same object.
 */
public class UserInfoModel {

    /**
     * Kept as raw text and never parsed, so any format set here is returned unchanged by getDate
     * and printed as-is by toString.
     */
    private String date;
    private String coverKey;
    /**
     * A primitive double that defaults to 0.0 when never set, so a reader cannot tell an absent
     * fee from a zero fee.
     */
    private double partyFee;
    private String easemobUserName;
    /**
     * Stored independently of partyFee; nothing in this class computes one from the other, so
     * setting one leaves the other unchanged.
     */
    private double partyFeeBaseValue;
    private String mobile;
    private String description;
    private String roleGuid;
    private String partyFeeGuid;
    private String userGuid;
    private String userName;
    private String coverUrl;
    private String groupName;
    private String partyFeeType;
    private String partyFeeTypeGuid;
    private String roleCode;
    private String roleName;
    /**
     * Defaults to 0 when the setter is never called.
     */
    private int partyAge;
    private String groupGuid;
    /**
     * Defaults to false. The getter is named isStatus, following the JavaBean convention for
     * boolean properties, so reflection-based bean tools see a property named status.
     */
    private boolean status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCoverKey() {
        return coverKey;
    }

    public void setCoverKey(String coverKey) {
        this.coverKey = coverKey;
    }

    public double getPartyFee() {
        return partyFee;
    }

    public void setPartyFee(double partyFee) {
        this.partyFee = partyFee;
    }

    public String getEasemobUserName() {
        return easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }

    public double getPartyFeeBaseValue() {
        return partyFeeBaseValue;
    }

    public void setPartyFeeBaseValue(double partyFeeBaseValue) {
        this.partyFeeBaseValue = partyFeeBaseValue;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    public String getPartyFeeGuid() {
        return partyFeeGuid;
    }

    public void setPartyFeeGuid(String partyFeeGuid) {
        this.partyFeeGuid = partyFeeGuid;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPartyFeeType() {
        return partyFeeType;
    }

    public void setPartyFeeType(String partyFeeType) {
        this.partyFeeType = partyFeeType;
    }

    public String getPartyFeeTypeGuid() {
        return partyFeeTypeGuid;
    }

    public void setPartyFeeTypeGuid(String partyFeeTypeGuid) {
        this.partyFeeTypeGuid = partyFeeTypeGuid;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPartyAge() {
        return partyAge;
    }

    public void setPartyAge(int partyAge) {
        this.partyAge = partyAge;
    }

    public String getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset field prints as 'null'. Numbers
        // and the boolean are unquoted, and doubles use Java's default formatting: a partyFee of
        // 10 prints as partyFee=10.0, and 12.5 prints as partyFee=12.5.
        return "UserInfoModel{" +
                "date='" + date + '\'' +
                ", coverKey='" + coverKey + '\'' +
                ", partyFee=" + partyFee +
                ", easemobUserName='" + easemobUserName + '\'' +
                ", partyFeeBaseValue=" + partyFeeBaseValue +
                ", mobile='" + mobile + '\'' +
                ", description='" + description + '\'' +
                ", roleGuid='" + roleGuid + '\'' +
                ", partyFeeGuid='" + partyFeeGuid + '\'' +
                ", userGuid='" + userGuid + '\'' +
                ", userName='" + userName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", groupName='" + groupName + '\'' +
                ", partyFeeType='" + partyFeeType + '\'' +
                ", partyFeeTypeGuid='" + partyFeeTypeGuid + '\'' +
                ", roleCode='" + roleCode + '\'' +
                ", roleName='" + roleName + '\'' +
                ", partyAge=" + partyAge +
                ", groupGuid='" + groupGuid + '\'' +
                ", status=" + status +
                '}';
    }
}
