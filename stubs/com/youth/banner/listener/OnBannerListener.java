// Stand-in for the banner library's OnBannerListener, written for this app: told which slide was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
