// Stand-in for the Baidu map SDK's TextureMapView, written for this app: the same plain map view
// as MapView (no texture rendering is rebuilt).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
