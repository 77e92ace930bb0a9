/*
 * Dialog fragment that, when its view is created, inflates its layout, puts a banner ad view in
 * the layout's container and starts loading an ad.
 */
package android.feverdg.com.trycustomview.fragments;

import android.feverdg.com.trycustomview.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class AskForClickingAdDialog extends DialogFragment {

    ViewGroup adContainer;
    BannerView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.dialog_click_ad_every_30_times, container, false);
        adContainer = root.findViewById(R.id.ad_container);
        // Must run after adContainer is looked up, since initialBanner adds the banner to it.
        initialBanner();
        return root;

    }

    private void initialBanner() {
        bannerView = new BannerView(getActivity(), ADSize.BANNER, "YOUR_APP_ID", "YOUR_PLACEMENT_ID");
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {

            }

            @Override
            public void onADReceiv() {
            }
        });
        // Added before loadAD so the banner is already in the layout when the ad arrives.
        adContainer.addView(bannerView);
        bannerView.loadAD();
    }
}
