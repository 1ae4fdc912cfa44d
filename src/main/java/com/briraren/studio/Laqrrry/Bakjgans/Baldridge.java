/*
 * Reports whether the device has an active network connection, using the context's connectivity
 * service.
 */
package com.briraren.studio.Laqrrry.Bakjgans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Baldridge {

    private Context _context;

    public Baldridge(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null result means there is no active network. An active network that is not yet
        // connected also counts as offline.
        return info != null && info.isConnected();
    }
}
