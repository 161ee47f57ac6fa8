// Stand-in for the ad service's listener: no ads are fetched or shown here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
