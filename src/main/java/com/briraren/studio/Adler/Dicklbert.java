/*
 * Splash screen that readies the app's font and category data and then opens the home screen. On a
 * first run, when the device is online and the NameArt master table is empty, it does the
 * following in order: posts a setdownload request, runs the settings tasks, copies the bundled
 * data assets to external storage, and downloads a JSON file. The NameArt and FontStore arrays
 * from that file are inserted into SQLite by two chained background tasks. The writeflag and
 * decflag strings join the asset copy with the decode, and only when both are set is the top
 * collection built and the home screen opened. Offline starts and failed downloads open the home
 * screen directly, while later runs first build the collection from stored rows.
 */
package com.briraren.studio.Adler;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.briraren.studio.Belkho.Uptonl;
import com.briraren.studio.Bilander.Brookander;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.BighJoy;
import com.briraren.studio.Calumest.Isasdbe;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.Laqrrry.Bakjgans.Bakhtiar;
import com.briraren.studio.Laqrrry.Bakjgans.Baldridge;
import com.briraren.studio.Laqrrry.Bakjgans.Baldwin;
import com.briraren.studio.Petengsley;
import com.briraren.studio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields carry state between the Volley callbacks, the background tasks and the main thread,
 * all within one activity instance.
 */
public class Dicklbert extends Activity {
    JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    JSONObject responseAppData;
    Eddielbert objDb;
    /**
     * Both arrays come from the same download response; jsonFontStore is kept here so the NameArt
     * decode can start the FontStore decode when it finishes.
     */
    JSONArray jsonAppData, jsonNameArt, jsonFontStore;
    /**
     * Shared handle that each DecodeLatestData run opens and closes; the runs are chained through
     * onPostExecute, so they never use it at the same time.
     */
    SQLiteDatabase myDatabase;
    private static final String TAG_REQUEST = "MY_TAG";
    Baldridge cd;
    AsyncTask<Void, Void, Void> mRegisterTask;
    String AppDataSuccess, TodayTrandingSuccess;
    Jeankione objPref;
    // The home screen opens only once both the asset copy and the data decode have finished,
    // or when the data download fails
    String decflag = "false";
    /**
     * Set by copyAssets once every asset file has been tried; paired with decflag as the join
     * condition.
     */
    String writeflag = "false";
    /**
     * JSON body for the setdownload POST, built in getDataSetDown and read later by the request's
     * getBody override; it stays null if building it failed.
     */
    String requestBody;
    public static String email = "", name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        objPref = new Jeankione(this);
        // Sets the shared save directory before any path is built; StoreSettingsTask reads it
        // again before copying assets.
        Bigfrhn.SDCardPath = objPref.getSaveDirURL();
        cd = new Baldridge(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        objDb = new Eddielbert(this);

        // Runs in the background alongside the rest of start-up; nothing below waits for it.
        new StoreDownloadUrlTask().execute();

        try {
            // Each launch starts with fresh shared lists, so entries from an earlier run of the
            // activity are not carried over.
            Bakhtiar.allAppsArrayList = new ArrayList<>();
            Bakhtiar.withBannersArrayList = new ArrayList<>();
            Bakhtiar.withoutBannersArrayList = new ArrayList<>();
            Bakhtiar.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception e) {
        }

        // Started on every launch, online or not.
        startService(new Intent(Dicklbert.this, Baldwin.class));

        try {
            // Without a connection nothing is fetched and the home screen opens after the splash
            // delay, even on a first run with an empty database.
            if (cd.isConnectingToInternet()) {
                getData2();
                Log.e("Service","Started from splash");
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getData2() {
        // An empty NameArt master table marks the first run. Only then is data downloaded and decoded.
        // Later runs build the collection from rows already stored.
        if (objDb.getNameArtMasterSize() == 0) {
            // Only the POST is queued here and its response is ignored; the data itself comes from
            // getData, which StoreSettingsTask calls after copying assets.
            getDataSetDown();
            // Written before any data is stored, so it reads false even if the later download
            // fails.
            objPref.setIsFirstTimeLoading("false");
            new StoreSettingsTask().execute();
        } else {
            Log.e("Service","Started from splash");
            // The Uptonl service is started only on runs that already have stored data.
            startService(new Intent(Dicklbert.this, Uptonl.class));
            BindData();
            callHome();
        }
    }

    private void getData() {
        // The request URL is the stored base URL with the stored file name appended by plain
        // concatenation, with no separator added.
        String url = objPref.getDownloadURL();
        String str_params = objPref.getFileName();
        Uri.Builder builder = Uri.parse(url + str_params).buildUpon();
        jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, builder.toString(),
                null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Both keys are read before any decode starts; if either is absent the
                    // exception is caught here and no decode task runs.
                    jsonNameArt = response.getJSONArray("NameArt");
                    jsonFontStore = response.getJSONArray("FontStore");
                    // NameArt is decoded first; its onPostExecute starts the FontStore decode with
                    // the array saved above.
                    new DecodeLatestData(jsonNameArt, "NameArt").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error opens the home screen as the offline path does. Nothing was
                        // stored, so the next launch is a first run again and downloads the data.
                        callHome();
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                    }
                });
        // 30-second initial timeout with Volley's default retry count and backoff multiplier; the
        // setdownload request uses the same policy.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Inserts one JSON array into a master table on a background thread; type chooses the table
     * and also what onPostExecute does next.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr, jsonArray, jsonArrayDir, jsonArrayFonts, jsonArrayABC;
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            super();
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            try {
                // Opens the same database file that Eddielbert names; the finally block closes it
                // after each run.
                myDatabase = openOrCreateDatabase(Eddielbert.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("NameArt")) {
                    // One row per font per category: a category object whose Fonts array has three
                    // entries yields three rows, each repeating its CategoryName.
                    String InsertMasterQuery = "INSERT INTO NameArtMaster(CategoryName,Fonts) VALUES (?,?);";
                    SQLiteStatement InsertMasterStatement = myDatabase.compileStatement(InsertMasterQuery);
                    // One transaction around all inserts makes the bulk insert a single commit
                    // rather than one per row.
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertMasterStatement.clearBindings();
                            jsonArrayFonts = object.getJSONArray("Fonts");
                            for (int j = 0; j < jsonArrayFonts.length(); j++) {

                                InsertMasterStatement.bindString(1, object.getString("CategoryName"));
                                InsertMasterStatement.bindString(2, jsonArrayFonts.get(j).toString());
                                InsertMasterStatement.execute();

                            }
                        }
                        // Reads the last element only for the log; with an empty array the index
                        // is -1, getJSONObject throws, and the catch below absorbs it.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("CategoryName ", " :: " + jObj.getString("CategoryName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("FontStore")) {
                    String InsertMasterQuery = "INSERT INTO FontStoreMaster(Fonts) VALUES (?);";
                    SQLiteStatement InsertMasterStatement = myDatabase.compileStatement(InsertMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertMasterStatement.clearBindings();
                            // Each FontStore element is an object whose Font string becomes one
                            // row.
                            InsertMasterStatement.bindString(1, object.getString("Font"));
                            InsertMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("FontStore ", " :: " + jObj.getString("Font"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Commits whichever branch above began the transaction.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                // Logged in finally, so the message appears whether or not the inserts succeeded.
                Log.e("Insert ", "Data Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("NameArt")) {
                // Chaining the second decode here keeps the two tasks from running at the same
                // time on the shared database field.
                new DecodeLatestData(jsonFontStore, "FontStore").execute();
            }else if(type.equalsIgnoreCase("FontStore")){
                // The FontStore decode is the last step of the download path. It completes the
                // join only if writeflag is set, and in the first-run flow it already is, because
                // copyAssets runs synchronously before getData is called.
                decflag = "true";
                if (writeflag.equals("true") && decflag.equals("true")) {
                    BindData();
                    callHome();
                }
            } else {
                // Any other type skips the join and opens the home screen directly.
                BindData();
                callHome();
            }
        }
    }

    public void callHome() {
        // Every caller runs on the main thread, so the Handler posts to the main looper and the
        // switch happens after SPLASH_TIME milliseconds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Dicklbert.this, Dave.class);
                startActivity(i);
                // Finishing the splash keeps Back from returning to it; the slide animations apply
                // to this switch.
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, SPLASH_TIME);
    }

    /**
     * Delay in milliseconds before the home screen opens.
     */
    private static int SPLASH_TIME = 500;


    private void getDataSetDown() {
        String url = getString(R.string.admin_api_url) + "setdownload";
        try {
            final JSONObject jsonBody = new JSONObject();
            // The body is a one-field object mapping aId to the application's package name.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest =
                new JsonObjectRequest(com.android.volley.Request.Method.POST, builder.toString(),
                        null,
                        new com.android.volley.Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                NetworkResponse response = error.networkResponse;
                                // Only a ServerError that carries a response has a body to decode;
                                // its charset is taken from the response headers.
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        String res = new String(response.data,
                                                HttpHeaderParser.parseCharset(response.headers));

                                        new JSONObject(res);
                                        Log.e("", "");
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string
                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?
                                        e2.printStackTrace();
                                    }
                                }

                                if (error instanceof NetworkError) {

                                } else if (error instanceof ServerError) {

                                } else if (error instanceof AuthFailureError) {

                                } else if (error instanceof ParseError) {

                                } else if (error instanceof NoConnectionError) {

                                } else if (error instanceof TimeoutError) {

                                }
                            }
                        }
                ) {
                    @Override
                    public String getBodyContentType() {
                        // Matches the UTF-8 JSON bytes returned by getBody.
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            // A null body is sent when building the JSON failed.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (Exception uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }


                };
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        // Rebuilt on each call, so the list holds exactly the entries found under data in the APK
        // assets.
        Bigfrhn.assetArrayList = new ArrayList<>();
        try {
            files = assetManager.list("data");

            for (String filename : files) {
                Bigfrhn.assetArrayList.add(new Brookander("data/", filename));
            }

        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("data/" + filename);
                File outFile = null;
                String outDir = "";
                // The destination is the external storage root, then SDCardPath, AssFonts and
                // temp/, concatenated as they stand with no separators added.
                File file = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + Bigfrhn.SDCardPath + Bigfrhn.AssFonts
                                + "temp/");
                if (!file.exists()) {
                    // mkdirs also creates any missing parent directories.
                    file.mkdirs();
                }
                outDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + Bigfrhn.SDCardPath
                        + Bigfrhn.AssFonts + "temp/";

                outFile = new File(outDir, filename);
                // Existing files are left untouched, so a repeated first run after a failed
                // download does not rewrite assets already copied.
                if (!outFile.exists()) {
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    // Nulling each stream after closing it stops the finally block from closing it
                    // a second time.
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                }

            } catch (IOException e) {
                // A failed file is logged and skipped; the loop moves on, and writeflag is still
                // set afterwards.
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e("tag", "Failed to close asset file: " + filename, e);
                }
            }

        }
        // Set after every file has been tried, whatever each outcome was.
        writeflag = "true";
        // In the first-run flow getData has not been queued yet, so decflag is still false here
        // and the join completes in the FontStore decode instead.
        if (writeflag.equals("true") && decflag.equals("true")) {
            BindData();
            callHome();
        }
    }

    /**
     * Copies in 1 KB chunks, writing only the bytes each read returned: a 2500-byte file goes as
     * 1024, 1024 and 452. It closes neither stream; copyAssets does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Builds up to 100 Kalaander entries in the shared top collection from the stored categories
     * and their fonts, then shuffles them.
     */
    public void BindData() {
        try {
            Bigfrhn.arrayListTopCollection = new ArrayList<>();
            ArrayList<Jexand> arrayListCat = new ArrayList<>();
            arrayListCat.addAll(objDb.getAllCategoryName());

            // Shuffling the categories changes which ones fill the 100 slots on each launch.
            Collections.shuffle(arrayListCat);

            int Counter = 0;
            String Category = "",
                    FontsName = "",
                    ThemeName = "";

            String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            int len = alpha.length();
            ArrayList<String> arrayListAlpha = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                arrayListAlpha.add(String.valueOf(alpha.charAt(i)));
            }
            // Counter caps the total at 100; the checks at each loop level stop all loops once the
            // cap is reached.
            for (int i = 0; i < arrayListCat.size(); i++) {
                if (Counter < 100) {
                    Category = arrayListCat.get(i).getCategoryName();
                    ArrayList<Jexand> arrayListFonts = new ArrayList<>();
                    arrayListFonts.addAll(objDb.getAllThemeByCategoryName(Category));
                    int SizeFont = arrayListFonts.size();
                    if (Counter < 100) {
                        for (int j = 0; j < SizeFont; j++) {
                            if (Counter < 100) {
                                // Reshuffled once per font; each entry takes index 0, so all ten
                                // themes of one font share one random letter.
                                Collections.shuffle(arrayListAlpha);
                                // Each font yields ten entries, Theme1 to Theme10. For example,
                                // categories with 4 and 8 fonts give 40 and then 60 entries,
                                // reaching the cap at the sixth font of the second category.
                                for (int k = 1; k <= 10; k++) {
                                    if (Counter < 100) {
                                        FontsName = arrayListFonts.get(j).getFonts();
                                        ThemeName = "Theme" + k;
                                        Log.e("Alpha : ", "" + arrayListAlpha.get(j));
                                        // Font names are trimmed before they are stored in the
                                        // entry.
                                        Bigfrhn.arrayListTopCollection.add(new Kalaander(Category, FontsName.trim(), ThemeName, arrayListAlpha.get(0)));
                                        Counter++;
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    } else {
                        break;
                    }

                }
            }
            Log.e("Size : ", "" + Bigfrhn.arrayListTopCollection.size());

            // The final shuffle mixes entries across categories and fonts.
            Collections.shuffle(Bigfrhn.arrayListTopCollection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs two settings calls off the main thread, each in its own try so a failure in the first
     * does not skip the second. It then continues the first-run chain on the main thread.
     */
    public class StoreSettingsTask extends AsyncTask< Void, Integer, String > {

        @Override
        protected String doInBackground (Void...voids){

            try {
                Petengsley.storeSetting("oauthentication_base64_hash128","MODE_BASE_64_PRIVATE",getApplicationContext());
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Isasdbe.storeSetting("oauthentication_base64_hash128","MODE_BASE_64_PRIVATE",getApplicationContext());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null ;
        }

        @Override
        protected void onPostExecute (String s){
            super.onPostExecute(s);

            // Reloads the save directory after the settings calls, before copyAssets builds its
            // paths from it.
            Bigfrhn.SDCardPath = objPref.getSaveDirURL();
            Log.e("Save ", Bigfrhn.SDCardPath);
            // The order matters: copyAssets runs synchronously and sets writeflag before getData
            // queues the download whose decode checks it.
            copyAssets();
            getData();
        }
    }

    /**
     * Runs one settings call in the background; its onPostExecute adds nothing to the default, so
     * no start-up step depends on when it finishes.
     */
    public class StoreDownloadUrlTask extends AsyncTask< Void, Integer, String > {

        @Override
        protected String doInBackground (Void...voids){

            try {
                BighJoy.storeSetting("oauthentication_base64_hash64","MODE_BASE_24_PRIVATE",getApplicationContext());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null ;
        }

        @Override
        protected void onPostExecute (String s){
            super.onPostExecute(s);

        }
    }
}
