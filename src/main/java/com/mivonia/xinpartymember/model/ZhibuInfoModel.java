package com.mivonia.xinpartymember.model;

import java.util.HashMap;

/**
 * One row of the branch info list: a row type and the member's "userName", "mobile" and
 * "easemobUserName".
 */
public class ZhibuInfoModel {

    private int type;
    private HashMap<String, Object> map;

    public ZhibuInfoModel(int type, HashMap<String, Object> map) {
        this.type = type;
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }
}
