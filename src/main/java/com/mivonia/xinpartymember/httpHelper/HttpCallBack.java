/*
 * Callback the request helpers call with a parsed response model, or with null where a helper
 * reports failure.
 */
package com.mivonia.xinpartymember.httpHelper;

import com.mivonia.xinpartymember.model2.XNBaseModel;

public interface HttpCallBack {

    /**
     * 返回
     * @param model
     */
    public abstract void result(XNBaseModel model);
}
