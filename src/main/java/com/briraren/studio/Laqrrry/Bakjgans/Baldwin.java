/*
 * Runs as a started service that, when online, posts this app's package name to the admin API's
 * applist endpoint through Volley. It copies the returned apps and preview URL into Bakhtiar's
 * shared static fields. The service stops itself when offline, once a response or error arrives,
 * or when building the request throws. Binding is not supported.
 */
package com.briraren.studio.Laqrrry.Bakjgans;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.briraren.studio.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the admin API for the other apps and fills Bakhtiar.commonAllAppsArrayList and PreviewURL.
 */
public class Baldwin extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When offline, no request is made, and the shared list and PreviewURL keep whatever they
        // held before.
        if (!new Baldridge(this).isConnectingToInternet()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            JSONObject body = new JSONObject();
            // The request body carries only this app's package name, under the key aId.
            body.put("aId", getPackageName());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    getString(R.string.admin_api_url) + "applist", body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing Apps array, or any app missing AppName, PackageName or
                                // Icon, throws into the catch below before either shared field is
                                // touched.
                                JSONArray apps = response.getJSONArray("Apps");
                                ArrayList<Bakman> list = new ArrayList<>();
                                for (int i = 0; i < apps.length(); i++) {
                                    JSONObject app = apps.getJSONObject(i);
                                    list.add(new Bakman(app.getString("AppName"), app.getString("PackageName"), app.getString("Icon")));
                                }
                                // PreviewURL is read only after every app has parsed, and the list
                                // is swapped only after that, so a failure anywhere leaves both
                                // the old URL and the old list in place.
                                Bakhtiar.PreviewURL = response.getString("PreviewURL");
                                Bakhtiar.commonAllAppsArrayList = list;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs after parsing whether or not parsing failed, so the
                            // service ends once the answer is handled.
                            stopSelf();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopSelf();
                        }
                    });
            Volley.newRequestQueue(this).add(request);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // retry the request.
        return START_NOT_STICKY;
    }
}
