/* Stand-in for the GDT ad SDK's native ADSize (stubs/): width and height in dp; -1 is the full width,
 * -2 a height that fits the ad. */
package com.qq.e.ads.nativ;

public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
