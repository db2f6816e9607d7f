/* Stand-in for StartApp's banner (see com/startapp/sdk/adsbase/StartAppSDK.java): an empty view group, taking no room. */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
    }

    public void hideBanner() {
    }
}
