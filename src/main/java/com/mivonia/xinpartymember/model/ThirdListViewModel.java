package com.mivonia.xinpartymember.model;

import java.util.HashMap;

/**
 * One row of the third tab's list: a row type and its values (placeholder rows pass null).
 */
public class ThirdListViewModel {

    private int type;
    private HashMap<String, Object> map;

    public ThirdListViewModel(int type, HashMap<String, Object> map) {
        this.type = type;
        this.map = map;
    }
}
