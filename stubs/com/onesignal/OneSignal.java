/* Stand-in for the OneSignal push SDK (a push service, not rebuilt here): init only logs. */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "push stand-in started");
        }
    }
}
