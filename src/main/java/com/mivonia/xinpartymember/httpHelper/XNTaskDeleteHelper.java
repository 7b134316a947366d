/*
 * Subclass of XNBaseModel holding a log tag, a context and a callback slot, with no methods.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.mivonia.xinpartymember.model2.XNBaseModel;

public class XNTaskDeleteHelper extends XNBaseModel {
    private final static String TAG = "XNTaskDeleteHelper";
    private Context context;
    private HttpCallBack mCallback = null;
}
