package com.mivonia.xinpartymember.model;

import java.util.HashMap;

/**
 * One row of the "mine" list. type is the adapter's view type (0 header, 1 menu entry, 2 footer,
 * 3 divider, 4 middle); map holds a menu entry's "cover" and "title", other rows pass null.
 */
public class FiveListViewModel {

    private int type;
    private HashMap<String, Object> map;

    public FiveListViewModel(int type, HashMap<String, Object> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }
}
