/*
 * Converts org.json objects from the server into app-side forms: string-valued HashMaps for banner
 * and to-do items, EaseUser and UserModel instances for chat contacts and user profiles, and
 * PartyFeeTypeModel for fee types. Two methods return nothing and instead write the parsed fields
 * into the shared UserInfo singleton, one for the login response and one for the profile response.
 * Both of those set userName, roleCode, coverUrl, coverKey and partyFeeType, so whichever runs
 * later wins for those fields. Every field is read in its own try block, so a missing or badly
 * typed key is only logged and skipped while the remaining keys are still read.
 */
package com.mivonia.xinpartymember.util;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.easeui.domain.EaseUser;
import com.mivonia.xinpartymember.DemoApplication;
import com.mivonia.xinpartymember.model.PartyFeeTypeModel;
import com.mivonia.xinpartymember.model.UserModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds only static parsing helpers and caches nothing between calls, so each method depends only
 * on its argument and, for the two UserInfo writers, on the singleton it changes.
 */
public class Parse {
    /**
     * Log tag used by every method; each log message puts a method name after it, so filtering on
     * this tag shows all parse failures together.
     */
    private static final String TAG = "Parse";

    /**
     * banner广告JSONObject转HashMap
     * @param jsonObject 广告JSONObject
     * @return hashMap
     */
    public static HashMap parseBannerJsonObject(JSONObject jsonObject) {
        // Stays null when the input is null, so callers must tell a null result (no input) apart
        // from an empty map (input present but no key readable).
        HashMap hashMap = null;
        if (jsonObject == null) {
            Log.e(TAG, "parseBannerJsonObject: jsonObject == null");
        } else {
            // Raw HashMap: the blocks below put only String keys and String values, but the type
            // does not enforce it, so readers must cast.
            hashMap = new HashMap();

            // A missing key makes getString throw JSONException, which is caught here; the key is
            // then simply absent from the map rather than mapped to a default. For
            // {"adGuid":"a1","title":"T"} the result holds exactly two entries and five failures
            // are logged.
            try {
                String adGuid = jsonObject.getString("adGuid");
                hashMap.put("adGuid", adGuid);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换adGuid失败");
                e.printStackTrace();
            }
            try {
                String title = jsonObject.getString("title");
                hashMap.put("title",title);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换title失败");
                e.printStackTrace();
            }
            try {
                String coverKey = jsonObject.getString("coverKey");
                hashMap.put("coverKey",coverKey);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换coverKey失败");
                e.printStackTrace();
            }
            try {
                String coverUrl = jsonObject.getString("coverUrl");
                hashMap.put("coverUrl",coverUrl);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换coverUrl失败");
                e.printStackTrace();
            }
            try {
                String content = jsonObject.getString("content");
                hashMap.put("content",content);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换content失败");
                e.printStackTrace();
            }
            // count is stored as a String, so consumers of the map must parse it themselves if
            // they need a number.
            try {
                String count = jsonObject.getString("count");
                hashMap.put("count",count);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换count失败");
                e.printStackTrace();
            }
            try {
                String createDate = jsonObject.getString("createDate");
                hashMap.put("createDate",createDate);
            } catch (Exception e) {
                Log.e(TAG, "parseBannerJsonObject: 转换createDate失败");
                e.printStackTrace();
            }
        }
        // Returns null, an empty map, or a map with any subset of the seven banner keys.
        return hashMap;
    }
    /**
     * 待办事件JSONObject转HashMap
     * @param jsonObject 事件JSONObject
     * @return hashMap
     */
    public static HashMap parseTodoJsonObject(JSONObject jsonObject) {
        // Same null-versus-empty contract as the banner parser: null only when the input itself is
        // null.
        HashMap hashMap = null;
        if (jsonObject == null) {
            Log.e(TAG, "parseTodoJsonObject: jsonObject == null");
        } else {
            // Ten keys are tried independently, and each block writes a distinct key, so the order
            // of the blocks has no effect on the result.
            hashMap = new HashMap();

            try {
                String toDoListGuid = jsonObject.getString("toDoListGuid");
                hashMap.put("toDoListGuid", toDoListGuid);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换createDate失败");
                e.printStackTrace();
            }
            try {
                String coverKey = jsonObject.getString("coverKey");
                hashMap.put("coverKey",coverKey);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换coverKey失败");
                e.printStackTrace();
            }
            try {
                String coverUrl = jsonObject.getString("coverUrl");
                hashMap.put("coverUrl",coverUrl);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换coverUrl失败");
                e.printStackTrace();
            }
            try {
                String content = jsonObject.getString("content");
                hashMap.put("content",content);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换content失败");
                e.printStackTrace();
            }
            try {
                String count = jsonObject.getString("count");
                hashMap.put("count",count);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换count失败");
                e.printStackTrace();
            }
            try {
                String createDate = jsonObject.getString("createDate");
                hashMap.put("createDate",createDate);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换createDate失败");
                e.printStackTrace();
            }
            try {
                String title = jsonObject.getString("title");
                hashMap.put("title",title);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换title失败");
                e.printStackTrace();
            }
            try {
                String remark = jsonObject.getString("remark");
                hashMap.put("remark",remark);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换remark失败");
                e.printStackTrace();
            }
            // type and deadDate are kept as raw strings; no date or enum parsing happens here, so
            // comparing or formatting them is up to the caller.
            try {
                String type = jsonObject.getString("type");
                hashMap.put("type",type);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换type失败");
                e.printStackTrace();
            }
            try {
                String deadDate = jsonObject.getString("deadDate");
                hashMap.put("deadDate",deadDate);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换deadDate失败");
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * 获取聊天EasmobUserJSONObject转EaseUser
     * @param jsonObject EasmobUserJSONObject
     */
    public static EaseUser parseUserJsonObject(JSONObject jsonObject) {
        // Null is returned in two cases: a null input, or an input whose easemobUserName is
        // missing or empty.
        EaseUser easeUser = null;
        if (jsonObject == null) {
            Log.e(TAG, "parseTodoJsonObject: jsonObject == null");
        } else {
            // Starting from the empty string means a failed read leaves the name empty, which the
            // isEmpty check below turns into a null result instead of an EaseUser built from no
            // name.
            String easemobUserName = "";
            try {
                easemobUserName = jsonObject.getString("easemobUserName");
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换createDate失败");
                e.printStackTrace();
            }

            // The EaseUser is constructed from easemobUserName; without it no user is built, so a
            // userName alone is never enough.
            if (!TextUtils.isEmpty(easemobUserName)) {
                easeUser = new EaseUser(easemobUserName);
                try {
                    String userName = jsonObject.getString("userName");
                    // An empty userName leaves setNick uncalled, so an empty nick is never stored;
                    // a missing one throws and is caught the same way.
                    if (!TextUtils.isEmpty(userName)) {
                        easeUser.setNick(userName);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseTodoJsonObject: 转换createDate失败");
                    e.printStackTrace();
                }
            }
        }
        return easeUser;
    }

    /**
     * 获取用户信息JSONObject转UserModel
     * @param jsonObject 用户信息JSONObject
     */
    public static UserModel parseUserModelJsonObject(JSONObject jsonObject) {
        // Unlike parseUserJsonObject, a UserModel is created for any non-null input, even when
        // easemobUserName is absent, so some of its fields may be left unset.
        UserModel userModel = null;
        if (jsonObject == null) {
            Log.e(TAG, "parseTodoJsonObject: jsonObject == null");
        } else {
            userModel = new UserModel();

            try {
                String easemobUserName = jsonObject.getString("easemobUserName");
                userModel.setEasemobUserName(easemobUserName);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换easemobUserName失败");
                e.printStackTrace();
            }
            try {
                String userName = jsonObject.getString("userName");
                userModel.setUserName(userName);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换userName失败");
                e.printStackTrace();
            }
            try {
                String mobile = jsonObject.getString("mobile");
                userModel.setMobile(mobile);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换mobile失败");
                e.printStackTrace();
            }
            try {
                String userGuid = jsonObject.getString("userGuid");
                userModel.setUserGuid(userGuid);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换userGuid失败");
                e.printStackTrace();
            }
            try {
                // The server's coverUrl key feeds the model's logo URL; the key and setter names
                // differ, so search for both when renaming.
                String logoUrl = jsonObject.getString("coverUrl");
                userModel.setLogoUrl(logoUrl);
            } catch (Exception e) {
                Log.e(TAG, "parseTodoJsonObject: 转换coverUrl失败");
                e.printStackTrace();
            }
        }
        // Non-null whenever the input is non-null; a field is set only when its key was read.
        return userModel;
    }
    /**
     * 用户登陆信息JSONObject转UserInfo
     * @param jsonObject 用户登陆信息JSONObject
     */
    public static void parseLoginJsonObject(JSONObject jsonObject) {
        // There is no null check. With a null argument each getString call throws
        // NullPointerException, which the surrounding catch absorbs, so the method logs every
        // field and changes nothing in UserInfo. Fields absent from a non-null object likewise
        // keep whatever UserInfo held before.
        try {
            String userGuid = jsonObject.getString("userGuid");
            UserInfo.getInstance().setUserGuid(userGuid);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: userGuid");
            e.printStackTrace();
        }
        try {
            String easemobUserName = jsonObject.getString("easemobUserName");
            UserInfo.getInstance().setEasemobUserName(easemobUserName);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: easemobUserName");
            e.printStackTrace();
        }
        try {
            String easemobPassWord = jsonObject.getString("easemobPassWord");
            UserInfo.getInstance().setEasemobPassWord(easemobPassWord);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: easemobPassWord");
            e.printStackTrace();
        }

        try {
            String jpushAlias = jsonObject.getString("jpushAlias");
            // The alias is stored in UserInfo before DemoApplication.setAlias is called, so if
            // setAlias throws, the catch below logs it and UserInfo already holds the new alias.
            UserInfo.getInstance().setJpushAlias(jpushAlias);
            //设置Jpush别名
            DemoApplication.getInstance().setAlias(jpushAlias);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: jpushAlias");
            e.printStackTrace();
        }
        try {
           // coverUrl and coverKey fill UserInfo's logo URL and logo key, the same mapping
           // parseInfoJsonObject uses.
           String logoUrl = jsonObject.getString("coverUrl");
            UserInfo.getInstance().setLogoUrl(logoUrl);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: coverUrl");
            e.printStackTrace();
        }
        try {
            String userName = jsonObject.getString("userName");
            UserInfo.getInstance().setUserName(userName);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: userName");
            e.printStackTrace();
        }
        try {
            String logoKey = jsonObject.getString("coverKey");
            UserInfo.getInstance().setLogoKey(logoKey);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: coverKey");
            e.printStackTrace();
        }
        try {
            String roleCode = jsonObject.getString("roleCode");
            UserInfo.getInstance().setRoleCode(roleCode);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: roleCode");
            e.printStackTrace();
        }
        // partyFeeType is also written by parseInfoJsonObject; calling the two parsers one after
        // the other leaves the value from the later response.
        try {
            String partyFeeType = jsonObject.getString("partyFeeType");
            UserInfo.getInstance().setPartyFeeType(partyFeeType);
        } catch (Exception e) {
            Log.e(TAG, "parseLoginJsonObject: partyFeeType");
            e.printStackTrace();
        }

    }
    /**
     * 用户资料信息JSONObject转UserInfo
     * @param jsonObject 用户资料信息JSONObject
     */
    public static void parseInfoJsonObject(JSONObject jsonObject) {
        // Same pattern as the login parser but for profile fields: no null check, each field
        // independent, and absent keys keep their previous UserInfo values. A partial response
        // therefore merges into the existing state rather than replacing it.
        try {
            String mobile = jsonObject.getString("mobile");
            UserInfo.getInstance().setMobile(mobile);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: mobile");
            e.printStackTrace();
        }
        try {
            String userName = jsonObject.getString("userName");
            UserInfo.getInstance().setUserName(userName);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: userName");
            e.printStackTrace();
        }
        try {
            String roleCode = jsonObject.getString("roleCode");
            UserInfo.getInstance().setRoleCode(roleCode);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: roleCode");
            e.printStackTrace();
        }
        try {
            String logoUrl = jsonObject.getString("coverUrl");
            UserInfo.getInstance().setLogoUrl(logoUrl);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: coverUrl");
            e.printStackTrace();
        }
        try {
            String logoKey = jsonObject.getString("coverKey");
            UserInfo.getInstance().setLogoKey(logoKey);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: coverKey");
            e.printStackTrace();
        }
        try {
            // getDouble accepts a JSON number or a numeric string; anything else throws, and the
            // stored fee stays as it was.
            double partyFee = jsonObject.getDouble("partyFee");
            UserInfo.getInstance().setPartyFee(partyFee);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFee");
            e.printStackTrace();
        }
        try {
            // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter case;
            // other values throw and leave the stored status untouched.
            boolean partyFeeStatus = jsonObject.getBoolean("partyFeeStatus");
            UserInfo.getInstance().setPartyFeeStatus(partyFeeStatus);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFeeStatus");
            e.printStackTrace();
        }
        try {
            String partyFeeGuid = jsonObject.getString("partyFeeGuid");
            UserInfo.getInstance().setPartyFeeGuid(partyFeeGuid);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFeeGuid");
            e.printStackTrace();
        }
        try {
            String partyFeeType = jsonObject.getString("partyFeeType");
            UserInfo.getInstance().setPartyFeeType(partyFeeType);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFeeType");
            e.printStackTrace();
        }
        try {
            String partyFeeTypeGuid = jsonObject.getString("partyFeeTypeGuid");
            UserInfo.getInstance().setPartyFeeTypeGuid(partyFeeTypeGuid);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFeeTypeGuid");
            e.printStackTrace();
        }
        try {
            double partyFeeBaseValue = jsonObject.getDouble("partyFeeBaseValue");
            UserInfo.getInstance().setPartyFeeBaseValue(partyFeeBaseValue);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyFeeType");
            e.printStackTrace();
        }
        try {
            String groupGuid = jsonObject.getString("groupGuid");
            UserInfo.getInstance().setGroupGuid(groupGuid);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: groupGuid");
            e.printStackTrace();
        }
        try {
            String groupName = jsonObject.getString("groupName");
            UserInfo.getInstance().setGroupName(groupName);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: groupName");
            e.printStackTrace();
        }
        try {
            // getInt returns a primitive that is autoboxed to Integer here, so the value passed to
            // setPartyAge is never null.
            Integer partyAge = jsonObject.getInt("partyAge");
            UserInfo.getInstance().setPartyAge(partyAge);
        } catch (Exception e) {
            Log.e(TAG, "parseInfoJsonObject: partyAge");
            e.printStackTrace();
        }
    }

    /**
     * 党费类型JSONObject转PartyFeeTypeModel
     * @param jsonObject 党费类型JSONObject
     */
    public static PartyFeeTypeModel parsePartyFeeTypeJsonObject(JSONObject jsonObject) {
        // The model is created before anything is read, so the method always returns a non-null
        // object, even for a null input where every read throws and is caught.
        PartyFeeTypeModel partyFeeTypeModel = new PartyFeeTypeModel();
        try {
            String name = jsonObject.getString("name");
            partyFeeTypeModel.setName(name);
        } catch (Exception e) {
            // Only the exception message is logged here, without a stack trace, unlike the other
            // parsers in this class.
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        try {
            String code = jsonObject.getString("code");
            partyFeeTypeModel.setCode(code);
        } catch (Exception e) {
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        try {
            String remark = jsonObject.getString("remark");
            partyFeeTypeModel.setRemark(remark);
        } catch (Exception e) {
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        try {
            String createDate = jsonObject.getString("createDate");
            partyFeeTypeModel.setCreateDate(createDate);
        } catch (Exception e) {
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        try {
            String partyFeeTypeGuid = jsonObject.getString("partyFeeTypeGuid");
            partyFeeTypeModel.setPartyFeeTypeGuid(partyFeeTypeGuid);
        } catch (Exception e) {
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        try {
            // count is read as an int here, whereas the banner and to-do parsers keep their count
            // as a String.
            int count = jsonObject.getInt("count");
            partyFeeTypeModel.setCount(count);
        } catch (Exception e) {
            Log.e(TAG, "parsePartyFeeTypeJsonObject: "+e.getMessage());
        }
        // Fields whose keys were missing or unreadable keep whatever values the new
        // PartyFeeTypeModel started with.
        return partyFeeTypeModel;
    }
}
