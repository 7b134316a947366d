package com.mivonia.xinpartymember.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the home list. type is the adapter's view type (0 banner, 3 a task, 5 a section
 * title, ...) and map holds that row's values; fixed rows pass null.
 */
public class FirstListViewModel {

    public int type;
    private HashMap<String, Object> map;

    /**
     * The values are copied into a map of the model's own.
     */
    public FirstListViewModel(int type, Map<String, Object> map) {
        this.type = type;
        this.map = map == null ? null : new HashMap<>(map);
    }

    public int getType() {
        return type;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }
}
