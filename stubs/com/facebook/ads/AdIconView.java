/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only a plain colored view here; the SDK's view shows the ad's icon.
 */
public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
    }
}
