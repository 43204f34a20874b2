/*
 * Stand-in for the Google Mobile Ads SDK's banner: loading a request shows a plain "Ad" label in
 * place of a served banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        TextView banner = new TextView(getContext());
        banner.setText("Ad");
        removeAllViews();
        addView(banner);
    }
}
