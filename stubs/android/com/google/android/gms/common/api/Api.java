// Stand-in for Google Play services' Api (com.google.android.gms.common.api): not the real library; only the members this app calls.
// A token naming an API for GoogleApiClient.Builder.addApi; it does nothing.
package com.google.android.gms.common.api;

public class Api {
}
