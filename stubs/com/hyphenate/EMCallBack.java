// Stand-in for the chat SDK's EMCallBack, written for this app: told when a chat operation (logout) is done.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();
}
