/* Stand-in for the GDT ad SDK's banner ADSize (stubs/): the banner's size in dp. */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER(320, 50);

    final int widthDp;
    final int heightDp;

    ADSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
