// Stand-in for Banner 1.4's OnBannerListener: the tapped page's index in the list given to setImages.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
