/* Stand-in for StartApp's banner (see com/startapp/sdk/adsbase/StartAppSDK.java): an empty view. */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanner() {
    }

    public void hideBanner() {
    }
}
