/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * progress of a file part of a multipart request, called on the main thread.
 */
package com.yanzhenjie.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    /**
     * Part of the contract; this replacement has no way to cancel an upload, so it is never called.
     */
    void onCancel(int what);

    /**
     * @param progress 0 - 100
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
