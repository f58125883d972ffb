// Stand-in for the IronSource ad SDK's banner: a solid bar with the word "Ad", whose click reaches the banner listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    public BannerListener bannerListener;

    /**
     * Shows a fixed dark gray "Ad" bar, size.height dp tall and ignoring size.width, where
     * IronSource fills this layout with loaded ad content.
     */
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (size.height * density)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerListener.onBannerAdClicked();
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
