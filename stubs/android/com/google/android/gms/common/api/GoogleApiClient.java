// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): not the real library; only the members this app calls.
// Connects to nothing: connect and disconnect are no-ops.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
