/*
 * A callback for a ZXing decode attempt. Success delivers the Result, its LuminanceSource and a
 * Bitmap; failure delivers only the source. Found result points arrive through the inherited
 * ResultPointCallback method.
 */
package com.mivonia.xinpartymember.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback{

    void onDecodeSuccess(Result result, LuminanceSource source, Bitmap barcode);

    void onDecodeFailed(LuminanceSource source);
}
