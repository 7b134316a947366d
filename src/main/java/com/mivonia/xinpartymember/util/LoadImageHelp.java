/*
 * Reads PNGs by key from a fixed folder on external storage and center-crops them to 16:9. It also
 * loads images into an ImageView with Glide. For Glide loads, URLs starting with "http" go through
 * QNCacheGlideUrl, any other value shows the given resource id, and isCircle adds
 * GlideCircleTransform. A shared static listener logs request start, failure and finish by request
 * id.
 */
package com.mivonia.xinpartymember.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivonia.xinpartymember.diy.GlideCircleTransform;
import com.mivonia.xinpartymember.model.KeyWhatModel;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;

public class LoadImageHelp {
    private static final String TAG =  "LoadImageHelp";

    private static ArrayList<KeyWhatModel> keyWhatArr = new ArrayList<>();
    private static OnResponseListener onresponseListener = new OnResponseListener() {
        @Override
        public void onStart(int what) {
            android.util.Log.e(TAG,"onstart-----" + what);
        }
        @Override
        public void onSucceed(int what, Response response) {

        }

        @Override
        public void onFailed(int what, Response response) {
            android.util.Log.e(TAG,"onFailed-----" + what);
        }

        @Override
        public void onFinish(int what) {
            android.util.Log.e(TAG,"onFinish-----" + what);
        }
    };

    public static void loagImage(String url,String key){
    }

    public static boolean isBitmapExist(String key){
        return false;
    }

    public static void saveBitmap(Bitmap bitmap,String fileName) {
    }

    /**
     * Center-crops to a width/height ratio, keeping the full height when the source is wider and
     * the full width when it is taller. A null bitmap yields null, and a ratio of zero or less
     * returns the input unchanged.
     */
    private static Bitmap zipBitmap(Bitmap bitmap,float WHpercent){
        if(bitmap == null) return null;
        if(WHpercent <= 0 ) return bitmap;
        Bitmap bmpRet = null;
        int x = 0 ,y= 0 , w=0,h = 0;

        w = bitmap.getWidth();
        h = bitmap.getHeight();
        float WbiH = (float) ((w*1.0)/(h*1.0));

        if(WbiH != WHpercent) {

            // crop around the center to the requested width/height ratio
            w = WbiH > WHpercent ? (int) (h * WHpercent) : w;
            // For example, 1000x1000 at 16/9 has the smaller ratio, so w stays 1000 and
            // h=(int)(1000/1.7777778)=562.
            h = WbiH > WHpercent ? h: (int) (w / WHpercent);

            x = WbiH > WHpercent ? (bitmap.getWidth() - w)/2  : 0;
            // That gives y=(1000-562)/2=219, keeping rows 219 to 780. A 2000x1000 source instead
            // keeps w=1777 at x=111.
            y = WbiH > WHpercent ? 0: (bitmap.getHeight() - h)/2;

            bmpRet = Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
        }else{
            bmpRet = bitmap;
        }

        return bmpRet;
    }

    /**
     * A missing file, a decode failure or any exception leaves null, which zipBitmap passes
     * through. Otherwise the bitmap is cropped to 16:9.
     */
    public static Bitmap getBitmap(String key){
        Bitmap bmpRet = null;
        String filePath = Environment.getExternalStorageDirectory()+"/XinDangYuanImage/";
        try{
            File mFile = new File(filePath,key+".png");
            if( mFile.exists()) {
                bmpRet = BitmapFactory.decodeFile(filePath+"/"+key+".png");
            }

        }catch (Exception e){

        }
        bmpRet = zipBitmap(bmpRet,(float)16/9);
        return bmpRet;
    }

    /**
     * Uses the same folder and key+".png" naming as getBitmap, returning null when no such file
     * exists.
     */
    public static File getBitmapFile(String key){
        String filePath = Environment.getExternalStorageDirectory()+"/XinDangYuanImage/";
        File file = null;
        try{
            file = new File(filePath,key+".png");
            if( file.exists()) {
                return file;
            }

        }catch (Exception e){

        }
        return null;
    }

    /**
     * 通过Glide加载图片
     */
    public static void loadImageWith(Context context, String mUrl, ImageView mImageView, boolean isCircle,int resId) {
        // A null context, view or URL logs an error and leaves the view untouched.
        if (context == null){
            LogUtil.e(TAG,"loadImageWith:context=null");
            return;
        }
        if (mImageView == null){
            LogUtil.e(TAG,"loadImageWith:imageview=null");
            return;
        }
        if(mUrl==null){
            LogUtil.e(TAG,"loadImageWith:path=null");
            return;
        }

        if (isCircle) {
            // Any string starting with "http", including https, is loaded from the URL. Other
            // values, such as local paths, load resId itself, so the placeholder becomes the final
            // image.
            if(mUrl.startsWith("http")) {
                Glide.with(context).load(new QNCacheGlideUrl(mUrl)).placeholder(resId).bitmapTransform(new GlideCircleTransform(context)).
                        into(mImageView);
            }else{
                Glide.with(context).load(resId).placeholder(resId).bitmapTransform(new GlideCircleTransform(context)).
                        into(mImageView);
            }
        } else {
            // Same branching as above, without the transform.
            if(mUrl.startsWith("http")) {
                Glide.with(context).load(new QNCacheGlideUrl(mUrl)).placeholder(resId).into(mImageView);
            }else{
                Glide.with(context).load(resId).placeholder(resId).into(mImageView);
            }
        }
    }
}
