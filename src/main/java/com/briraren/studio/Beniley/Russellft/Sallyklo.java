/*
 * Shows a store list of font packs whose names come from the local database. Each row's preview
 * comes from the unzipped folder when it exists and from the download server otherwise, with
 * banner and native ads around the list. Tapping a row whose preview.jpg exists applies that font
 * through the static members of Lailkiee. Tapping any other row slides in a progress dialog, loads
 * a native ad into it and, two seconds later, starts DownloadFontZip. That task streams the zip
 * into a temp folder while reporting percentages, then unzips it beside the other fonts, deletes
 * the archive, rebuilds the list and slides the dialog out. The transfer state lives in static
 * fields that are reset at each end.
 */
package com.briraren.studio.Beniley.Russellft;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.Laqrrry.Bakjgans.Baldridge;
import com.briraren.studio.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Sallyklo extends Fragment {
    RecyclerView RecyclerLiveWallpaper;
    FontsStoreTheme adapter;
    Jeankione appPrefs;
    TextView textDownloading, textProgress;
    ProgressBar progressBar2;
    /**
     * The transfer's streams, connection, URL, reported length and 1 KB buffer are static, so they
     * belong to the class rather than to one task; doInBackground reassigns them for each download
     * and its finally block closes whichever streams are held.
     */
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static URLConnection urlconnection;
    private static URL url;
    private static int FileSize;
    private static byte[] dataArray;
    /**
     * Running byte count for the current download; because it is static it must return to 0 after
     * every success or failure, or the next download's percentage would start from the previous
     * total.
     */
    private static long totalSize = 0;
    /**
     * Set to 1 when a tapped row starts a download, and back to 0 once the archive is unzipped and
     * deleted or is found broken.
     */
    public static int DCounter = 0;
    RelativeLayout LL_Dialog;
    FrameLayout template_Container;
    NativeExpressAdView nativeAdView;
    NativeAd nativeAd;
    private Baldridge cd;
    /**
     * Root of external storage, taken once when the fragment is built; the temp zip, unzip target
     * and preview paths are all built by appending Bigfrhn.SDCardPath and Bigfrhn.AssFonts to it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Last percentage shown, parsed from the string the download task publishes.
     */
    int progress = 0;
    Eddielbert databaseAdapter;
    RelativeLayout RL_BannerAd;
    AdView adView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fonts_supplier, container, false);
        // A failure anywhere in setup is only printed and the inflated view is still returned;
        // since findControls runs first, a failure there also skips the Facebook setup and the
        // title.
        try {
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            getActivity().setTitle("Fonts Store");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        appPrefs = new Jeankione(getActivity());
        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The smart banner is requested here but only placed into its container from onAdLoaded,
        // so the container stays empty when no ad arrives.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first removes the banner itself on a repeated load, so adding it
                    // again does not meet a view that already has a parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        // The database adapter must exist before BindOurStoreData, which reads the store names
        // from it.
        databaseAdapter = new Eddielbert(getActivity());
        BindOurStoreData();
        // Fills the shared theme-name list with Theme1 to Theme10, replacing any list built
        // before.
        Bigfrhn.arrayListThemeName = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            Bigfrhn.arrayListThemeName.add("Theme" + i);
        }
        LL_Dialog = (RelativeLayout) rootView.findViewById(R.id.LL_Dialog);
        template_Container = (FrameLayout) rootView.findViewById(R.id.template_Container);
        textDownloading = (TextView) rootView.findViewById(R.id.textDownloading);
        textProgress = (TextView) rootView.findViewById(R.id.textProgress);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
    }

    public void BindOurStoreData() {
        // Rebuilds the list from scratch on every call, with a new layout manager and a new
        // adapter over a fresh copy of the database names, so a rebind after a download shows
        // every row's current state.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(layoutManager);
        layoutManager.setStackFromEnd(true);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(databaseAdapter.getAllFontsStoreName());

        adapter = new FontsStoreTheme(arrayList, getActivity());
        RecyclerLiveWallpaper.setAdapter(adapter);
        adapter.notifyItemInserted(arrayList.size() - 1);
        // Bigfrhn.Pos holds the last row tapped for download, so the rebuild that follows a
        // download scrolls back to that font.
        layoutManager.scrollToPosition(Bigfrhn.Pos);
    }

    public void startFontDownload(final String fileName) {
        // The field is replaced on each call; dialogAd keeps this call's ad so the listener
        // renders the instance that loaded even if a later tap has replaced nativeAd.
        nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
        final NativeAd dialogAd = nativeAd;
        Log.e("Native Ad", "Loading Start");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When the Facebook native ad fails for the store placement, an AdMob native
                // express ad of 360 by 320 takes its place, added to the dialog's container only
                // once it loads.
                if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                    Log.e("Native Ad", "Error");
                    try {
                        nativeAdView = new NativeExpressAdView(getActivity());
                        nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        nativeAdView.setAdSize(new AdSize(360, 320));
                        nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                        nativeAdView.loadAd(adRequest);

                        nativeAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e("NativeAddStatus", "Failed");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    template_Container.removeAllViews();
                                    template_Container.addView(nativeAdView);
                                    Log.e("NativeAddStatus", "Loded");
                                } catch (Exception ee) {
                                }
                            }
                        });
                    } catch (Exception ee) {
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                    try {
                        // Renders the loaded ad with the 300-high template and swaps it into the
                        // dialog's container.
                        View adView = NativeAdView.render(getActivity(), dialogAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad", "Loaded");
                        template_Container.removeAllViews();
                        template_Container.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; where the ad ends up is decided by the listener above.
        nativeAd.loadAd();

        // The download begins two seconds after the ad request, posted to a handler on the calling
        // thread, and the blinking text starts with it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left in these two seconds; with no activity the
                // download does not start.
                if (getActivity() == null) {
                    return;
                }
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                textDownloading.startAnimation(anim);
                // For the name "Neon Glow" the URL ends in FontStore +
                // "Neon%20Glow/Neon%20Glow.zip" while the local file is "Neon Glow.zip"; only
                // spaces are escaped, so other characters reach the URL as given.
                new DownloadFontZip(appPrefs.getDownloadURL() + Bigfrhn.FontStore + fileName.replaceAll(" ", "%20") + "/" + fileName.replaceAll(" ", "%20") + ".zip", fileName + ".zip").execute();
            }
        }, 2000);
    }

    /**
     * Holds the full URL and the local zip name from its constructor; the varargs passed to
     * execute are not read.
     */
    public class DownloadFontZip extends AsyncTask<String, String, String> {
        String MainURL;
        String filename;

        public DownloadFontZip(String url, String _filename) {
            this.MainURL = url;
            this.filename = _filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connection checker is built on the main thread before the background step uses
            // it.
            cd = new Baldridge(getActivity());
            progressBar2.setProgress(0);
            textProgress.setText("0 %");
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // With no connection, or when the zip already sits in the temp folder, nothing is
                // fetched and the task goes straight to onPostExecute, which then tries to unzip
                // whatever is there.
                if (cd.isConnectingToInternet()) {
                    File file1 = new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
                    if (!file1.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The length comes from this first connection, while the bytes are read
                        // from a second stream opened by url.openStream().
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // createTempFilePath makes the temp folder and an empty file before the
                        // stream opens it for writing.
                        outputstream = new FileOutputStream(createTempFilePath(filename));

                        int counter = 0;
                        // read returns -1 at end of stream; otherwise counter is the number of
                        // bytes filled this round.
                        while ((counter = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + counter;
                            // content length is unknown (-1) or zero for some responses
                            if (FileSize > 0) {
                                // totalSize is a long, so totalSize * 100 does not overflow on
                                // large files; 512000 of 2048000 bytes gives 51200000 / 2048000 =
                                // 25 %.
                                this.publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            }
                            // Only counter bytes are written, since the last read usually fills
                            // just part of the 1024-byte buffer.
                            outputstream.write(dataArray, 0, counter);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed copy deletes its partial archive, so onPostExecute finds nothing to
                // unzip and no later tap takes it for a whole one; the next progress starts at 0.
                new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename).delete();
                totalSize = 0;
            } finally {
                // Closing here also covers the case where the loop threw before reaching its own
                // close calls.
                try {
                    if (outputstream != null) {
                        outputstream.close();
                    }
                    if (inputstream != null) {
                        inputstream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return MainURL;
        }

        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
            // Runs on the main thread with the string from publishProgress, so it can update the
            // bar and label directly.
            progress = Integer.parseInt(values[0]);
            progressBar2.setProgress(progress);
            textProgress.setText(progress + " %");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Unzips the temp archive into the fonts folder; the preview.jpg in the unpacked
                // folder is what the list and the click handler later test to treat the font as
                // downloaded.
                File file1 = new File(path + "" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
                try {
                    Bigfrhn.unzip(file1, (path + "" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts));
                } catch (IOException e) {
                    // A missing, partial or broken archive is deleted with any preview.jpg it let
                    // out, so the font still reads as not downloaded and the next tap fetches it
                    // again; the dialog closes.
                    e.printStackTrace();
                    file1.delete();
                    new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + filename.substring(0, filename.length() - 4) + "/preview.jpg").delete();
                    DCounter = 0;
                    LL_Dialog.setVisibility(View.GONE);
                    return;
                }
                // The refresh runs only if the temp zip was deleted; if that delete fails the
                // dialog stays open and DCounter stays 1.
                boolean flag = file1.delete();
                if (flag) {
                    DCounter = 0;
                    // The old adapter is notified, then BindOurStoreData replaces it with a fresh
                    // one built from the database, and Lailkiee.BindFonts runs after that.
                    adapter.notifyDataSetChanged();
                    BindOurStoreData();
                    Lailkiee.BindFonts();
                    // The dialog slides out and is set GONE only when the animation ends.
                    SingleflyOut(LL_Dialog);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Makes sure the temp folder exists, creates an empty file named filename in it and returns
     * that path; createNewFile leaves an existing file as it is, and an IOException there is only
     * printed before the path is returned.
     */
    public String createTempFilePath(String filename) {
        String internalPath = Environment.getExternalStorageDirectory().toString();
        File checkdir = new File(internalPath + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp" + "/");
        if (!checkdir.exists()) {
            checkdir.mkdirs();
        }
        File files = new File(checkdir, filename);
        try {
            boolean success = files.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned path is built again from external storage and names the same folder and
        // file as files above.
        File cFile = new File(Environment.getExternalStorageDirectory() + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
        return cFile.getPath();
    }

    /**
     * Binds one store name per row; rows 5, 10, 15 and so on also request a native ad into the
     * row's ad container.
     */
    public class FontsStoreTheme extends RecyclerView.Adapter<FontsStoreTheme.MyviewHolder> {
        ArrayList<String> dataList;
        Context context;
        /**
         * Positions whose row shows the LL_Progress overlay; it starts empty.
         */
        private ArrayList<Integer> stack;
        Jeankione appPrefs;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadvalue;
        boolean currentDownloadingFlag = false;
        Activity activity;
        int DisplayWidth;
        /**
         * Replaced on each ad-row bind; each listener keeps its own ad in rowAd.
         */
        NativeAd nativeAd;

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage, imgDownloads;
            TextView imgDownload;
            CardView cardView, card_view_image;
            RelativeLayout adViewContainer;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;

            public MyviewHolder(View itemView) {
                super(itemView);
                adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownloads = (ImageView) itemView.findViewById(R.id.imgDownloads);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);

            }
        }

        public FontsStoreTheme(ArrayList<String> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
            appPrefs = new Jeankione(context);
            stack = new ArrayList<>();
            // The context must be an Activity, since this cast throws otherwise; the display width
            // in pixels sizes every preview.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_store_adapter1, parent, false);
            return new MyviewHolder(itemView1);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {
                // Only positions divisible by 5 other than 0 take this branch, so position 0 is
                // plain and the first ad request comes at the sixth row.
                if (position % 5 == 0 && position != 0) {
                    nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    final NativeAd rowAd = nativeAd;
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // This fallback runs on any error without checking the placement, and
                            // puts a 360 by 320 AdMob view into the row's container once it loads.
                            final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                            nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            nativeAdView.setAdSize(new AdSize(360, 320));
                            nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                            new AdRequest.Builder();
                            AdRequest adRequest2 = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                            nativeAdView.loadAd(adRequest2);
                            nativeAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        holder.adViewContainer.setVisibility(View.VISIBLE);
                                        holder.adViewContainer.removeAllViews();
                                        holder.adViewContainer.addView(nativeAdView);
                                        Log.e("NativeAddStatus", "Loded");
                                    } catch (Exception ee) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The Facebook ad is shown only when its placement matches the store
                            // key; the container is made visible at that moment.
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                                try {
                                    View adView = NativeAdView.render(getActivity(), rowAd, NativeAdView.Type.HEIGHT_300);
                                    Log.e("Native Ad", "Loaded");

                                    holder.adViewContainer.setVisibility(View.VISIBLE);
                                    holder.adViewContainer.removeAllViews();
                                    holder.adViewContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    nativeAd.loadAd();
                    String FolderName = dataList.get(position);
                    String FileName = "preview.jpg";
                    // Previews span the full width and 60 % of the screen width in height, e.g.
                    // 1080 * 60 / 100 = 648 px on a 1080 px display.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60 / 100));
                    holder.OurStoreImage.setLayoutParams(layoutParams);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.imgDownload.setText(FolderName);
                    // A preview.jpg inside the unzipped font folder marks the font as downloaded,
                    // so the download badge is hidden and the image is read from storage;
                    // otherwise the server's copy of that folder's preview is fetched.
                    if (Bigfrhn.isFileFound("" + Bigfrhn.AssFonts + FolderName, FileName)) {
                        holder.imgDownloads.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.OurStoreImage.setImageURI(bmpUriFrame);
                        try {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception ee) {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                            ee.printStackTrace();
                        }
                    } else {
                        // Spaces in the trimmed name become %20, and the spinner is hidden whether
                        // Picasso succeeds or fails.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/preview.jpg").into(holder.OurStoreImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                    ee.printStackTrace();
                                }
                            }
                        });
                    }
                    // The tag holds the position as text; the click handler parses it, so a
                    // missing or non-numeric tag ends in that handler's catch with no action.
                    holder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                // The file is checked again at tap time, so a font that finished
                                // downloading after this row was bound is applied instead of
                                // fetched again.
                                if (Bigfrhn.isFileFound("" + Bigfrhn.AssFonts + FolderName, FileName)) {
                                    Lailkiee.imgButtonImage.setImageResource(R.drawable.ic_true);
                                    // Applying a font swaps the Lailkiee panels, sets Counter to 1
                                    // and stores the font id, then calls DoMasking when
                                    // Lailkiee.flag is "S" and DoMaskingPortrait otherwise, both
                                    // with the lowercased user name.
                                    Lailkiee.flyOutSupplier(Lailkiee.Rl_Supplier, Lailkiee.Rl_MainContainer);
                                    Lailkiee.Counter = 1;
                                    appPrefs.setFontsID("" + FolderName);
                                    if (Lailkiee.flag.equals("S")) {
                                        Lailkiee.DoMasking(appPrefs.getUserName().toLowerCase());
                                    } else {
                                        Lailkiee.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                                    }
                                } else {
                                    // Pos lets BindOurStoreData scroll back to this row after the
                                    // download; the dialog progress is reset before the dialog
                                    // slides in.
                                    Bigfrhn.Pos = position;
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    DCounter = 1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A holder recycled from an ad row still holds its ad; a plain row hides it.
                    holder.adViewContainer.removeAllViews();
                    holder.adViewContainer.setVisibility(View.GONE);
                    String FolderName = dataList.get(position);
                    String FileName = "preview.jpg";
                    // Same sizing, preview and click rules as the ad branch; only the ad request
                    // is left out.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60 / 100));
                    holder.OurStoreImage.setLayoutParams(layoutParams);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.imgDownload.setText(FolderName);
                    if (Bigfrhn.isFileFound("" + Bigfrhn.AssFonts + FolderName, FileName)) {
                        holder.imgDownloads.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.OurStoreImage.setImageURI(bmpUriFrame);
                        try {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception ee) {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                            ee.printStackTrace();
                        }
                    } else {
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/preview.jpg").into(holder.OurStoreImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                    ee.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                } catch (Exception ee) {
                                    holder.circular_progress_bar.setVisibility(View.GONE);
                                    ee.printStackTrace();
                                }
                            }
                        });
                    }
                    holder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                if (Bigfrhn.isFileFound("" + Bigfrhn.AssFonts + FolderName, FileName)) {
                                    Lailkiee.imgButtonImage.setImageResource(R.drawable.ic_true);
                                    Lailkiee.flyOutSupplier(Lailkiee.Rl_Supplier, Lailkiee.Rl_MainContainer);
                                    Lailkiee.Counter = 1;
                                    appPrefs.setFontsID("" + FolderName);
                                    if (Lailkiee.flag.equals("S")) {
                                        Lailkiee.DoMasking(appPrefs.getUserName().toLowerCase());
                                    } else {
                                        Lailkiee.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                                    }
                                } else {
                                    // As in the ad branch, a tap on a font not yet downloaded
                                    // records the row, marks DCounter and starts fetching the
                                    // trimmed name.
                                    Bigfrhn.Pos = position;
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    DCounter = 1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ee){
                ee.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Ads live inside existing rows rather than as extra positions, so the count is just
            // the number of store names.
            return dataList.size();
        }
    }

    public void SingleflyOut(final View view) {
        // The right_out animation plays and the view is set GONE only in onAnimationEnd; the
        // listener is attached right after starting, before the next frame begins the animation.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is dropped and the finished animation cleared before hiding, so the
                // view does not keep this animation attached.
                anim.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    private void flyinDialog(final View view) {
        // The view is made visible before its slide-in starts so the motion is seen; it stays
        // visible after the animation ends, until SingleflyOut or the error path in onPostExecute
        // hides it.
        view.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {


            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                anim.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }
}
