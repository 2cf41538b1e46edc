// Stand-in for Google Play services location (needs Play services, which Robolectric lacks): receives fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
