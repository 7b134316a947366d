/*
 * Replacement for NoHttp written for this app (NoHttp is not served by any registry):
 * a bitmap sent as a PNG file part of a multipart/form-data request.
 */
package com.yanzhenjie.nohttp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapBinary {
    private static final int CHUNK = 8 * 1024;
    private final Bitmap mBitmap;
    private final String mFileName;
    private byte[] mData;
    private int mWhat;
    private OnUploadListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param fileName the file name sent to the server; null sends "image.png".
     */
    public BitmapBinary(Bitmap bitmap, String fileName) {
        this.mBitmap = bitmap;
        this.mFileName = fileName;
    }

    public void setUploadListener(int what, OnUploadListener listener) {
        this.mWhat = what;
        this.mListener = listener;
    }

    public String getFileName() {
        return mFileName != null ? mFileName : "image.png";
    }

    public String getMimeType() {
        return "image/png";
    }

    public synchronized long getLength() {
        return data().length;
    }

    /**
     * Writes the PNG bytes to out in chunks, reporting start, progress, finish or error to the
     * upload listener on the main thread.
     */
    public void writeTo(OutputStream out) throws IOException {
        final byte[] data;
        synchronized (this) {
            data = data();
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart(mWhat);
            }
        });
        try {
            int lastProgress = -1;
            for (int off = 0; off < data.length; off += CHUNK) {
                out.write(data, off, Math.min(CHUNK, data.length - off));
                final int progress = (int) ((off + Math.min(CHUNK, data.length - off)) * 100L / data.length);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgress(mWhat, progress);
                        }
                    });
                }
            }
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(mWhat, e);
                }
            });
            throw e;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish(mWhat);
            }
        });
    }

    private byte[] data() {
        if (mData == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (mBitmap != null) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            mData = bos.toByteArray();
        }
        return mData;
    }

    private void post(Runnable r) {
        if (mListener != null) {
            mMainHandler.post(r);
        }
    }
}
