/*
 * Receives a preview frame as a raw byte array, together with its dimensions as an
 * android.util.Size.
 */
package com.mivonia.xinpartymember.scan;

import android.util.Size;

public interface PreviewFrameShotListener {
    public void onPreviewFrame(byte[] data, Size size);
}
