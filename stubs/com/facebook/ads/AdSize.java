// Stand-in for the Audience Network ads SDK, which no registry serves: ads never load here.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
