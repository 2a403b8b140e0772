// Stand-in for Google app indexing's AppIndex (com.google.android.gms.appindexing): not the real library; only the members this app calls.
// Indexes nothing: AppIndexApi.start and end are no-ops.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndex AppIndexApi = new AppIndex();

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
