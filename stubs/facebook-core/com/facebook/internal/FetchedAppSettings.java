// Stand-in for the Facebook SDK's FetchedAppSettings (com.facebook.android:facebook-core): an app's
// settings as fetched from Facebook.
package com.facebook.internal;

public final class FetchedAppSettings {
}
