/* Stand-in for the Audience Network SDK's Ad (stubs/): what every ad object can do. */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
