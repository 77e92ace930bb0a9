/* Stand-in for the ad SDK's banner sizes (ad services are not rebuilt here). */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
