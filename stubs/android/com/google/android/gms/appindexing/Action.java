// Stand-in for Google app indexing's Action (com.google.android.gms.appindexing): not the real library; only the members this app calls.
// Holds nothing: an action is only passed to AppIndex, which ignores it.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "ViewAction";

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
