/*
 * Shows a list of font packs read from a local database and lets the user install or use each one.
 * Each row is bound from the pack name. If the unpacked preview.jpg is already on external
 * storage, the row shows that file and offers the name prompt; otherwise Picasso fetches the
 * preview from the download URL and the row offers a download. Starting a download slides in a
 * progress panel, loads a native ad into it, and two seconds later runs DownloadFontZip, which
 * copies the zip to a temp folder, reports percentages, unzips it into the AssFonts folder,
 * deletes it, rebuilds the list and slides the panel out. The name prompt saves the name and
 * chosen pack to preferences and opens Coverailey, while static fields here and in Bigfrhn
 * (DCounter, the stream fields, Bigfrhn.Pos) carry state across instances.
 */
package com.briraren.studio.John;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.briraren.studio.Beniley.Candiley.Coverailey;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.Laqrrry.Bakjgans.Baldridge;
import com.briraren.studio.R;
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

public class Martkjy extends Fragment {

    /**
     * External storage root, read once when the fragment is built; the temp zip path and the unzip
     * target are built from it plus Bigfrhn.SDCardPath and Bigfrhn.AssFonts.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Supplies getDownloadURL, the base of every zip URL built in startFontDownload.
     */
    Jeankione appPrefs;
    RecyclerView RecyclerLiveWallpaper;
    TextView textDownloading,textProgress;
    /**
     * Set to 1 when a download is started from a row, and back to 0 after the zip has been
     * unpacked and deleted, or when the download or unpacking fails.
     */
    public static int DCounter = 0;
    /**
     * Panel slot that receives the ad loaded in startFontDownload; it is emptied before each new
     * ad is added, so only the latest one shows.
     */
    FrameLayout template_Container;

    RelativeLayout adViewContainer;
    AdView adView;
    NativeAd nativeAd;
    /**
     * Fallback ad view, created only when the native ad in startFontDownload reports an error for
     * the expected placement.
     */
    NativeExpressAdView nativeAdView;

    /**
     * Last percentage received in onProgressUpdate, kept as an int parsed from the published
     * string.
     */
    int progress = 0;

    /**
     * Progress bar in the download panel; both click paths and onPreExecute set it back to 0 so a
     * new download never starts from the old value.
     */
    ProgressBar progressBar2;
    /**
     * Created in onPreExecute on the main thread and queried at the start of doInBackground before
     * any network work.
     */
    private Baldridge cd;
    /**
     * Running byte count for the current download. Being static, it is shared by every
     * DownloadFontZip and every fragment instance.
     */
    private static long totalSize = 0;
    /**
     * Content length reported by the connection; URLConnection gives -1 when the server sends
     * none, which is why progress is only published for a positive value.
     */
    private static int FileSize;
    /**
     * The streams are static, so the finally block in doInBackground closes whichever pair the
     * latest download opened.
     */
    private static OutputStream outputstream;
    private static InputStream inputstream;
    private static URL url;
    private static URLConnection urlconnection;
    /**
     * Read buffer, allocated again as a 1024-byte array at the start of each download.
     */
    private static byte[] dataArray;

    /**
     * Slide-in download panel: flyinDialog makes it visible, and SingleflyOut hides it once the
     * unzip finishes or the download fails.
     */
    RelativeLayout LL_Dialog;
    /**
     * Source of the pack names listed by BindOurStoreData.
     */
    Eddielbert databaseAdapter;
    FontsStoreTheme adapter;
    /**
     * Runs the delayed download start posted by startFontDownload; its queue is cleared in
     * onDestroyView.
     */
    Handler handler = new Handler();

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them from
     * saved state.
     */
    public Martkjy() {
    }

    /**
     * Any exception during setup is printed and swallowed, so the inflated view is always
     * returned, even if it is only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_fonts_store, container, false);
        try {
            findControls(rootview);
            // The SDK is initialised before activateApp, which depends on it.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            Kristist.loadAdAudience();
            getActivity().setTitle("Fonts Store");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a download start still waiting in the 2000 ms delay, so it cannot touch the views
        // after they are gone. A DownloadFontZip task that is already running is not stopped here.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters: databaseAdapter is created before BindOurStoreData, which reads it, and the
     * panel views are looked up afterwards because they are only used once a row is tapped.
     */
    private void findControls(View rootview) {
        appPrefs = new Jeankione(getActivity());

        RecyclerLiveWallpaper = (RecyclerView) rootview.findViewById(R.id.RecyclerLiveWallpaper);

        adViewContainer = (RelativeLayout) rootview.findViewById(R.id.adViewContainer);
        // The banner is built in code and attached to its container only in onAdLoaded, so the
        // container stays empty when no ad arrives.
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
                    // onAdLoaded can fire again when the banner refreshes, and a view that already
                    // has a parent cannot be added twice, so the container is emptied first.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        databaseAdapter = new Eddielbert(getActivity());
        BindOurStoreData();

        // Replaces the shared theme list on every view creation with ten entries, "Theme1" through
        // "Theme10" (the loop bound is inclusive).
        Bigfrhn.arrayListThemeName = new ArrayList<>();

        for(int i=1;i<=10;i++) {
            Bigfrhn.arrayListThemeName.add("Theme" + i);
        }

        LL_Dialog = (RelativeLayout) rootview.findViewById(R.id.LL_Dialog);

        template_Container = (FrameLayout)rootview.findViewById(R.id.template_Container);

        textDownloading = (TextView) rootview.findViewById(R.id.textDownloading);
        textProgress = (TextView) rootview.findViewById(R.id.textProgress);
        progressBar2 = (ProgressBar) rootview.findViewById(R.id.progressBar2);
    }

    /**
     * Builds a fresh adapter from the database each time it is called. It runs once at setup and
     * again after a download finishes, so a newly unpacked pack is rebound with its local preview.
     */
    public void BindOurStoreData() {

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(llm);
        // With stackFromEnd the rows fill the list from the bottom edge.
        llm.setStackFromEnd(true);

        ArrayList<String> arrayList = new ArrayList<>();

        // The names are copied into a new list that the adapter then holds as its data.
        arrayList.addAll(databaseAdapter.getAllFontsStoreName());

        adapter = new FontsStoreTheme(arrayList, getActivity());
        RecyclerLiveWallpaper.setAdapter(adapter);
        adapter.notifyItemInserted(arrayList.size() - 1);

        // Returns to the row saved in Bigfrhn.Pos when a download was started, so the rebuilt list
        // reopens where the user tapped.
        llm.scrollToPosition(Bigfrhn.Pos);
    }

    /**
     * Binds one font pack name per row. Rows 5, 10, 15 and so on also request a native ad into the
     * row's own container, and all other rows hide that container.
     */
    public class FontsStoreTheme extends RecyclerView.Adapter<FontsStoreTheme.MyviewHolder> {
        ArrayList<String> dataList;
        /**
         * Positions listed here show the row's progress overlay on bind; any other position hides
         * it.
         */
        ArrayList<Integer> stack;
        Context context;
        Activity activity;
        NativeAd nativeAd;
        long downloadvalue;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        Jeankione appPrefs;
        boolean currentDownloadingFlag = false;
        /**
         * Screen width in pixels, used to give every preview a height of 60% of it.
         */
        int DisplayWidth;
        String name = "";

        /**
         * Looks up every row view once per holder, so binding does not search the layout again.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage, imgDownloads;
            RelativeLayout adViewContainer;
            TextView imgDownload, txtSetWallpaper, txtCreateName;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            CardView cardView, card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);
                adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownloads = (ImageView) itemView.findViewById(R.id.imgDownloads);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                txtSetWallpaper = (TextView) itemView.findViewById(R.id.txtSetWallpaper);
                txtCreateName = (TextView) itemView.findViewById(R.id.txtCreateName);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar)itemView.findViewById(R.id. circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);

                card_view_image=(CardView)itemView.findViewById(R.id.card_view_image);

            }
        }

        /**
         * The context is cast to Activity to read the display size, so this adapter must be built
         * with an Activity; any other Context throws ClassCastException.
         */
        public FontsStoreTheme(ArrayList<String> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
            appPrefs = new Jeankione(context);
            stack = new ArrayList<>();

            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fonts_store_adapter, parent, false);
            return new MyviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {

                // Position 0 is excluded even though 0 % 5 is 0, so the first ad row is position
                // 5.
                if(position%5==0 && position!=0) {

                    // A new ad is requested on every bind of an ad row, so scrolling back to one
                    // requests another.
                    final NativeAd nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // When the native ad fails, a Google native express ad of 360 by 320
                            // dp is loaded into the same row container instead.
                            final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                            nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            nativeAdView.setAdSize(new AdSize(360, 320));
                            nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                            AdRequest.Builder adRequest = new AdRequest.Builder();
                            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build());
                            nativeAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // A holder recycled for another row keeps its own content.
                                    if (holder.getAdapterPosition() != position) return;
                                    try {
                                        holder.adViewContainer.setVisibility(View.VISIBLE);
                                        holder.adViewContainer.removeAllViews();
                                        holder.adViewContainer.addView(nativeAdView);
                                        Log.e("NativeAddStatus", "Loded");
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Renders only if the loaded ad belongs to the requested placement
                            // key and the holder still shows this row.
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY) && holder.getAdapterPosition() == position) {
                                try {
                                    View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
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

                    // Results arrive on the listener after this method has returned, which is why
                    // both ad callbacks check that the holder still shows this position.
                    nativeAd.loadAd();


                    // The name is used untrimmed for the label and the local check; the remote URL
                    // and the click handlers trim it first.
                    String FolderName = dataList.get(position);
                    String FileName = "preview.jpg";

                    // Preview height is DisplayWidth * 60 / 100 in integer pixels; a
                    // 1080-pixel-wide screen gives 648.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayWidth * 60 / 100);
                    holder.OurStoreImage.setLayoutParams(lp);

                    // Visibility is reset to the download state on every bind, because a recycled
                    // holder may still show the installed state of another row.
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.txtSetWallpaper.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.txtCreateName.setVisibility(View.GONE);

                    holder.imgDownload.setText(FolderName);
                    // A pack counts as installed once its folder under AssFonts holds preview.jpg,
                    // which the unzip in onPostExecute puts there.
                    if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                        holder.imgDownloads.setVisibility(View.GONE);
                        holder.txtSetWallpaper.setVisibility(View.GONE);
                        holder.txtCreateName.setVisibility(View.VISIBLE);

                        String path = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);

                        Uri bmpUriFrame = Uri.fromFile(imgFile);
                        // A remote load still pending for this recycled holder must not replace it.
                        Picasso.with(context).cancelRequest(holder.OurStoreImage);
                        holder.OurStoreImage.setImageURI(bmpUriFrame);
                        try {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        // Only spaces are encoded in the URL, so "Bold Fonts" becomes
                        // ".../Bold%20Fonts/preview.jpg" after the download base and FontStore.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/preview.jpg")
                                .into(holder.OurStoreImage, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    // The click handlers parse this tag back with Integer.parseInt; a missing or
                    // non-numeric tag throws, the catch prints it, and the click does nothing.
                    holder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // Installed packs open the name prompt. Otherwise the panel is reset to 0 %,
                    // the position is saved for the later rebind, DCounter is set, the panel
                    // slides in, and the download is queued.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());

                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";

                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    dialog(FolderName);
                                } else {
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    // Saved before the download so BindOurStoreData can scroll
                                    // back to this row after the unzip.
                                    Bigfrhn.Pos = position;
                                    DCounter = 1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Starts a download with no installed check; this view is hidden for installed
                    // packs, so only packs that are not installed reach it.
                    holder.txtSetWallpaper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                progressBar2.setProgress(0);
                                textProgress.setText("0 %");
                                Bigfrhn.Pos = position;
                                DCounter = 1;
                                flyinDialog(LL_Dialog);
                                startFontDownload(FolderName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Shown only for installed packs; the file check is repeated, so if the
                    // preview has since been removed the tap does nothing.
                    holder.txtCreateName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    dialog(FolderName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else {
                    // Hides the ad container so a holder recycled from an ad row shows no stale
                    // ad.
                    holder.adViewContainer.setVisibility(View.GONE);
                    String FolderName = dataList.get(position);
                    String FileName = "preview.jpg";

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayWidth * 60 / 100);
                    holder.OurStoreImage.setLayoutParams(lp);

                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.txtSetWallpaper.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.txtCreateName.setVisibility(View.GONE);

                    holder.imgDownload.setText(FolderName);
                    // Same installed test as the ad rows: preview.jpg present in the pack folder.
                    if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                        holder.imgDownloads.setVisibility(View.GONE);
                        holder.txtSetWallpaper.setVisibility(View.GONE);
                        holder.txtCreateName.setVisibility(View.VISIBLE);

                        String path = Environment.getExternalStorageDirectory().toString();
                        File imgFile = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);

                        Uri bmpUriFrame = Uri.fromFile(imgFile);
                        // A remote load still pending for this recycled holder must not replace it.
                        Picasso.with(context).cancelRequest(holder.OurStoreImage);
                        holder.OurStoreImage.setImageURI(bmpUriFrame);
                        try {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        // Same remote preview URL as the ad rows, with spaces in the trimmed name
                        // encoded as %20.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/preview.jpg")
                                .into(holder.OurStoreImage, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            holder.circular_progress_bar.setVisibility(View.GONE);
                                            e.printStackTrace();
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
                    // Same click flow as the ad rows: installed packs get the name prompt, and
                    // other packs start the panel and download.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());

                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";

                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    dialog(FolderName);
                                } else {
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    Bigfrhn.Pos = position;
                                    DCounter = 1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.txtSetWallpaper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                progressBar2.setProgress(0);
                                textProgress.setText("0 %");
                                Bigfrhn.Pos = position;
                                DCounter = 1;
                                flyinDialog(LL_Dialog);
                                startFontDownload(FolderName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.txtCreateName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int tag = Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    dialog(FolderName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Asks for a name before the chosen pack is used. OK with non-empty text saves the
         * upper-cased name, the pack name as the font id and "0" for frame and background, then
         * opens Coverailey and finishes the current activity. OK with empty text only closes the
         * dialog.
         */
        public void dialog(final String FontName) {
            final Dialog promptDialog = new Dialog(getActivity());
            promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promptDialog.setContentView(R.layout.promptlayout);

            final EditText TitleText = (EditText) promptDialog.findViewById(R.id.titletext);

            FrameLayout FL_Cancel = (FrameLayout) promptDialog.findViewById(R.id.FL_Cancel);
            FrameLayout FL_OK = (FrameLayout) promptDialog.findViewById(R.id.FL_OK);

            TextView txtCancel = (TextView) promptDialog.findViewById(R.id.txtCancel);
            TextView txtOk = (TextView) promptDialog.findViewById(R.id.txtOk);



            FL_OK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is dismissed first, so OK always closes it, even when the text is
                    // empty and nothing is saved.
                    promptDialog.dismiss();
                    try {
                        if (!TitleText.getText().toString().equals(""))
                        {
                            // Upper-cased with the default locale, so "john" is stored as "JOHN".
                            name = TitleText.getText().toString().toUpperCase();
                            appPrefs.setUserName(name);

                            appPrefs.setUserName(name);
                            appPrefs.setFrameId("0");
                            appPrefs.setFontsID("" + FontName);
                            appPrefs.setBackgroundId("0");

                            Intent localIntent = new Intent(getActivity(), Coverailey.class);
                            startActivity(localIntent);
                            getActivity().finish();
                            // Called right after startActivity and finish so the switch uses the
                            // slide-in and slide-out animations instead of the default.
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });

            FL_Cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });

            // Not cancelable, so the back key and outside touches leave it open and only Cancel or
            // OK close it.
            promptDialog.setCancelable(false);
            promptDialog.show();

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Loads an ad for the download panel, trying the native ad first and the Google native express
     * ad if it errors. It then queues the download. The zip URL repeats the encoded name as folder
     * and file, so "Bold Fonts" gives ".../Bold%20Fonts/Bold%20Fonts.zip", while the local file
     * keeps the space as "Bold Fonts.zip".
     */
    public void startFontDownload(final String fileName) {

        nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);

        Log.e("Native Ad","Loading Start");

        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Reacts only to errors from the expected placement; other placements are ignored.
                if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {

                    Log.e("Native Ad","Error");

                    try {
                        nativeAdView = new NativeExpressAdView(getActivity());
                        nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        nativeAdView.setAdSize(new AdSize(360, 320));
                        nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                        nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build());
                        nativeAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.e("NativeAddStatus", "Failed");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The panel container is reused across downloads, so any
                                    // earlier ad is removed before the new one is added.
                                    template_Container.removeAllViews();
                                    template_Container.addView(nativeAdView);
                                    Log.e("NativeAddStatus", "Loded");
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                    // Renders the native ad into the panel only when it belongs to the expected
                    // placement.
                    if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {

                        try {

                            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);

                            Log.e("Native Ad","Loaded");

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
        nativeAd.loadAd();

        // The download starts 2000 ms after the panel slides in, whether or not the ad has loaded
        // by then, unless the view is destroyed first.
        handler.postDelayed(new Runnable() {
            public void run() {

                // The "downloading" label blinks while the transfer runs.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                textDownloading.startAnimation(animation);

                // Downloads
                final DownloadFontZip downloadTask = new DownloadFontZip(appPrefs.getDownloadURL() + Bigfrhn.FontStore + fileName.replaceAll(" ", "%20") + "/" + fileName.replaceAll(" ", "%20") + ".zip", fileName + ".zip");
                downloadTask.execute();
            }
        }, 2000);


    }

    /**
     * Runs one zip download. onPreExecute resets the panel on the main thread, doInBackground
     * copies the bytes to the temp folder, onProgressUpdate moves the bar, and onPostExecute
     * unzips the file and rebuilds the list. If a zip with the same name is already in the temp
     * folder, nothing is fetched and onPostExecute unpacks that file.
     */
    public class DownloadFontZip extends AsyncTask<String, String, String> {
        String MainURL, filename;

        public DownloadFontZip(String MainURL, String filename) {
            this.MainURL = MainURL;
            this.filename = filename;
        }

        /**
         * Runs on the main thread before doInBackground, so the connection check it creates is
         * ready before the background work starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            cd = new Baldridge(getActivity());
            progressBar2.setProgress(0);
            textProgress.setText("0 %");
        }

        @Override
        protected String doInBackground(String... f_url) {

            try {
                if (cd.isConnectingToInternet()) {
                    File file = new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
                    if (!file.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        totalSize = 0;
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(urlconnection.getInputStream());
                        // createTempFilePath makes the temp folder and an empty file before the
                        // stream is opened, so opening does not fail for lack of the folder.
                        outputstream = new FileOutputStream(createTempFilePath(filename));
                        int readData = 0;
                        // Copies in 1024-byte chunks and publishes a percentage after every chunk.
                        // The length and the bytes come from the same connection.
                        while ((readData = inputstream.read(dataArray)) != -1) {
                            totalSize += readData;
                            // Progress is a whole percentage computed in long arithmetic, so
                            // totalSize * 100 cannot overflow an int on large files. For example,
                            // 512000 bytes read of a 2048000-byte file gives 51200000 / 2048000 =
                            // 25. Without a known length no progress is published.
                            if (FileSize > 0) publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, readData);
                        }
                        // Flushing and closing on the success path writes every byte before
                        // onPostExecute reads the zip.
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // totalSize is static and accumulates across chunks, so it is cleared
                        // before and after the copy to make each download count from zero.
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or partial download leaves no zip behind, so the next tap downloads
                // it again.
                new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename).delete();
            } finally {
                // Also runs after success, when both streams are already closed; closing them
                // again has no effect.
                try {
                    if (outputstream != null) outputstream.close();
                    if (inputstream != null) inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return MainURL;
        }


        /**
         * Runs on the main thread with the string from publishProgress; "25" sets the bar to 25
         * and the label to "25 %".
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Martkjy.this.progress = Integer.parseInt(progress[0]);
            progressBar2.setProgress(Martkjy.this.progress);
            textProgress.setText(Martkjy.this.progress + " %");

        }

        @Override
        protected void onPostExecute(String paramString) {
            super.onPostExecute(paramString);
            try {

                File file = new File(path  + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
                // Unpacks into the AssFonts folder, which creates the pack folder holding
                // preview.jpg that marks the pack as installed.
                Bigfrhn.unzip(file, path+ Bigfrhn.SDCardPath + Bigfrhn.AssFonts);

                boolean isDeleted = file.delete();
                if (isDeleted) {

                    DCounter = 0;
                    // BindOurStoreData then replaces this adapter with one read fresh from the
                    // database and scrolls to Bigfrhn.Pos.
                    adapter.notifyDataSetChanged();

                    BindOurStoreData();
                    SingleflyOut(LL_Dialog);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // No zip to unpack: the download failed, so the panel closes and says so, while
                // the screen is still shown.
                if (isAdded()) {
                    DCounter = 0;
                    SingleflyOut(LL_Dialog);
                    Toast.makeText(getActivity(), "Download Fail", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Makes the temp folder with mkdirs, which also creates missing parents, then creates an empty
     * zip file. createNewFile leaves an existing file untouched. An IOException is only printed,
     * and the stream opened on the returned path then fails inside the download's catch.
     */
    public String createTempFilePath(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File zipFile = new File(directory, filename);
        try {
            zipFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Builds the same folder and file name again and returns it as a path string.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
        return imgFile.getPath();
    }

    /**
     * Slides the view out with right_out and hides it only in onAnimationEnd, so the whole slide
     * is visible before the view disappears.
     */
    public void SingleflyOut(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The listener is removed and the animation cleared, so a later animation on this
                // view starts from a clean state.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The view is made visible before the slide-in starts, since a hidden view would not show the
     * animation.
     */
    private void flyinDialog(final View Dialog) {

        Dialog.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        Dialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                // Clearing the animation at the end leaves the panel at its laid-out position,
                // ready for SingleflyOut.
                Dialog.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }



}
