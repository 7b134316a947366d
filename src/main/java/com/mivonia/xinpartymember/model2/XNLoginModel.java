/*
 * Holds the login reply: the statusCode and message from XNBaseModel plus one user object with
 * that user's group memberships. The user and membership types are static and Serializable, so a
 * user can be written out on its own; the outer reply class does not implement Serializable.
 * Getters return the stored objects themselves, so a user taken from getUserInfo is shared with
 * the model.
 */
package com.mivonia.xinpartymember.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Login reply. userInfo stays null when the body has no userInfo object.
 */
public class XNLoginModel extends XNBaseModel {

    /**
     * Check this for null before reading any user field, since a reply without userInfo leaves it
     * unset.
     */
    private XNLoginUserInfoModel userInfo;

    public XNLoginUserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(XNLoginUserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Logged-in user. Serializable so it can travel in an Intent; birthDay holds the
     * birthday and the party day as "yyyy-MM-dd,yyyy-MM-dd".
     */
    public static class XNLoginUserInfoModel implements Serializable {

        private String userGuid;
        private String userName;
        private String mobile;
        /**
         * Both dates share one string: splitting on the comma gives the birthday at index 0 and
         * the party day at index 1. Nothing here checks that both parts are present.
         */
        private String birthDay;
        private String coverKey;
        private String coverUrl;
        /**
         * The element type is Serializable too; because ArrayList serializes its elements, writing
         * a user with a non-empty list would otherwise fail with NotSerializableException. Null
         * when unset.
         */
        private ArrayList<XNLoginGroupRelsModel> groupRels;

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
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

        public ArrayList<XNLoginGroupRelsModel> getGroupRels() {
            return groupRels;
        }

        public void setGroupRels(ArrayList<XNLoginGroupRelsModel> groupRels) {
            this.groupRels = groupRels;
        }

        /**
         * One group the user belongs to, with the user's role there (e.g. "SuperAdmin",
         * "Admin", "User", "Guest").
         */
        public static class XNLoginGroupRelsModel implements Serializable {

            private String groupGuid;
            private String groupName;
            /**
             * The role is plain text compared by value; nothing here restricts it to the listed
             * names.
             */
            private String roleName;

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

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }
        }
    }
}
