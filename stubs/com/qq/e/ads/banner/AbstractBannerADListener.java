/* Stand-in for the ad SDK's banner listener (ad services are not rebuilt here). */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
