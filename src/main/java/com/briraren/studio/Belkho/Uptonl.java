/*
 * Runs as a started service that fetches a JSON catalogue with Volley from the stored download URL
 * plus file name. A background task then inserts each NameArt category-font pair and each
 * FontStore font not already in the database. The service stops itself after a failed request, or
 * once the background task ends whether or not the inserts succeeded.
 */
package com.briraren.studio.Belkho;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the catalogue again and stores the NameArt and FontStore rows not stored yet, then stops.
 */
public class Uptonl extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Jeankione objPref = new Jeankione(this);
        // Volley delivers both callbacks on the main thread, so the database work is handed to
        // StoreNewData instead of running here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                objPref.getDownloadURL() + objPref.getFileName(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        new StoreNewData(response).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Uptonl", "Catalogue not fetched: " + error);
                        stopSelf();
                    }
                });
        Volley.newRequestQueue(this).add(request);
        // With START_NOT_STICKY, if the process is killed before stopSelf, the system does not
        // restart the service for this request.
        return START_NOT_STICKY;
    }

    private class StoreNewData extends AsyncTask<Void, Void, Void> {

        JSONObject response;

        StoreNewData(JSONObject response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Eddielbert objDb = new Eddielbert(Uptonl.this);
            SQLiteDatabase db = objDb.getWritableDatabase();
            // All inserts share one transaction. If any key is missing or has the wrong type,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted
            // so far, NameArt rows included.
            db.beginTransaction();
            try {
                JSONArray nameArt = response.getJSONArray("NameArt");
                for (int i = 0; i < nameArt.length(); i++) {
                    JSONObject object = nameArt.getJSONObject(i);
                    String category = object.getString("CategoryName");
                    JSONArray fonts = object.getJSONArray("Fonts");
                    for (int j = 0; j < fonts.length(); j++) {
                        // get(j).toString() also accepts numbers, so a font given as 7 is stored
                        // as the text 7.
                        String font = fonts.get(j).toString();
                        // Inserts the pair only when no identical row exists. Earlier inserts are
                        // visible inside the transaction, so a pair repeated in the response is
                        // stored once; for example, fonts ["f1","f1"] under category C give one
                        // row.
                        db.execSQL("INSERT INTO NameArtMaster(CategoryName,Fonts) SELECT ?,? WHERE NOT EXISTS "
                                        + "(SELECT 1 FROM NameArtMaster WHERE CategoryName = ? AND Fonts = ?)",
                                new Object[]{category, font, category, font});
                    }
                }
                JSONArray fontStore = response.getJSONArray("FontStore");
                for (int i = 0; i < fontStore.length(); i++) {
                    String font = fontStore.getJSONObject(i).getString("Font");
                    db.execSQL("INSERT INTO FontStoreMaster(Fonts) SELECT ? WHERE NOT EXISTS "
                            + "(SELECT 1 FROM FontStoreMaster WHERE Fonts = ?)", new Object[]{font, font});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                objDb.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, on success or failure, so the service
            // always ends after one store attempt.
            stopSelf();
        }
    }
}
