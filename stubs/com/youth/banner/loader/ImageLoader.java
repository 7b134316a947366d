// Stand-in for the banner library's ImageLoader, written for this app: the app's loader subclass puts
// one slide's image (path as given to Banner.setImages) into the slide's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
