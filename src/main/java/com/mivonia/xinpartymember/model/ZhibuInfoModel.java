package com.mivonia.xinpartymember.model;

import java.util.HashMap;

/**
 * One row of the branch info list: a row type and its values (placeholder rows pass null).
 */
public class ZhibuInfoModel {

    private int type;
    private HashMap<String, Object> map;

    public ZhibuInfoModel(int type, HashMap<String, Object> map) {
        this.type = type;
        this.map = map;
    }
}
