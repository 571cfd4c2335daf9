// Stand-in for the Audience Network ads SDK, which no registry serves: ads never load here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Empty, unlike the SDK, which initializes itself here.
     */
    public static void initialize(Context context) {
    }
}
