// Stand-in for Google Play services (needs Play services on the device, which Robolectric lacks): the
// outcome handed to OnConnectionFailedListener. The GoogleApiClient stand-in never fails, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
