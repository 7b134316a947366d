/*
 * A LinearLayout created in code that fills itself from baidu_map_pop_view and keeps a
 * LocalBroadcastManager for its context.
 */
package com.mivonia.xinpartymember.diy;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivonia.xinpartymember.R;

public class BaiduMapPopView extends LinearLayout {

    private LocalBroadcastManager localBroadcastManager;

    public BaiduMapPopView(Context context) {
        super(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Passing this as the root makes the inflated views children of this layout.
        LayoutInflater.from(context).inflate(R.layout.baidu_map_pop_view, this);
    }
}
