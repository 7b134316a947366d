// Stand-in for the ShareSDK framework's ShareSDK, written for this app: no share service is rebuilt,
// so initSDK has nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
