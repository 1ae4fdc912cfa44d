/*
 * Shows a scrolling list of font packages, whose names come from Eddielbert.getAllFontsStoreName.
 * A package that is already on external storage can be picked, and one that is not is downloaded
 * and unpacked. onCreateView calls findControls, which sets up the banner ad and calls
 * BindOurStoreData to attach a FontsStoreTheme adapter. Each row shows a local preview.jpg when
 * the package folder has one, and otherwise fetches the preview from the download URL. Tapping a
 * row either hands the font to Zaklo's static members or opens the dialog and calls
 * startFontDownload, which loads a dialog ad and two seconds later runs DownloadFontZip. That task
 * copies the archive into a temp folder while updating the dialog's progress, then unzips it,
 * deletes it, rebinds the list and closes the dialog.
 */
package com.briraren.studio.Byronlen.Aizhger;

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
import android.support.v7.widget.GridLayoutManager;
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
import com.google.android.gms.ads.AdRequest;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Geoffrey extends Fragment{

    /**
     * The empty public constructor lets the framework re-create the fragment on its own.
     */
    public Geoffrey() {
    }

    RelativeLayout RL_BannerAd;
    AdView adView;
    TextView textProgress, textDownloading;
    ProgressBar progressBar2;
    Eddielbert databaseAdapter;
    FontsStoreTheme adapter;
    Jeankione appPrefs;
    RecyclerView RecyclerLiveWallpaper;
    RelativeLayout LL_Dialog;
    FrameLayout template_Container;
    private Baldridge cd;
    NativeAd nativeAd;
    /**
     * External storage root, read once when the fragment is constructed; DownloadFontZip builds
     * its temp and target paths from it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Last percentage published by DownloadFontZip, from 0 to 100, mirrored into progressBar2 and
     * textProgress.
     */
    int progress = 0;
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static byte dataArray[];
    /**
     * Bytes copied so far by the running download. It is static, so it goes back to 0 after a
     * finished or failed copy, or the next download's percentages would start from the old total.
     */
    private static long totalSize = 0;
    /**
     * Content length reported by the connection, -1 when the server sends none.
     */
    private static int FileSize;
    /**
     * DCounter is 1 from the moment a download dialog opens and returns to 0 once the archive
     * is unpacked and deleted, or once the download or unzip fails.
     */
    public static int DCounter=0;

    NativeExpressAdView nativeAdView;

    private void findControls(View rootView) {
        // appPrefs supplies the download base URL and the user name, and stores the chosen font
        // ID.
        appPrefs = new Jeankione(getActivity());
        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner goes into RL_BannerAd only once an ad loads, so the container stays empty if
        // loading fails. removeAllViews first detaches the banner from an earlier load, since a
        // view can have only one parent.
        adView = new AdView(getActivity());
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Must exist before BindOurStoreData, which reads the font names through it;
        // RecyclerLiveWallpaper must also be found before that call.
        databaseAdapter = new Eddielbert(getActivity());

        BindOurStoreData();

        // Replaces the shared theme-name list with Theme1 through Theme10 each time the view is
        // created.
        Bigfrhn.arrayListThemeName = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            String str = "Theme" + i;
            Bigfrhn.arrayListThemeName.add(str);
        }

        // These dialog views are looked up after binding starts, but rows only touch them from a
        // tap, which comes after onCreateView has returned.
        LL_Dialog = (RelativeLayout) rootView.findViewById(R.id.LL_Dialog);
        template_Container = (FrameLayout) rootView.findViewById(R.id.template_Container);
        textDownloading = (TextView) rootView.findViewById(R.id.textDownloading);
        textProgress = (TextView) rootView.findViewById(R.id.textProgress);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
    }

    /*this method use to bind data from database*/
    public void BindOurStoreData() {
        // Span count 1 and vertical orientation, not reversed, give a single scrolling column.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        // Each call builds a new FontsStoreTheme from a fresh list of names. Calling it again
        // after a download therefore rereads the names and rebinds every row.
        RecyclerLiveWallpaper.setLayoutManager(mLayoutManager1);
        ArrayList<String> fontNames = new ArrayList<String>();
        fontNames.addAll(databaseAdapter.getAllFontsStoreName());
        adapter = new FontsStoreTheme(fontNames, getActivity());
        RecyclerLiveWallpaper.setAdapter(adapter);
    }


    /**
     * All setup runs inside one try, so any exception is only printed and the partly wired root
     * view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fonts_supplier, container, false);
        try {
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            getActivity().setTitle("Fonts Store");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /*Adapter class use for show data in recyclerview*/
    public class FontsStoreTheme extends RecyclerView.Adapter<FontsStoreTheme.MyviewHolder> {

        /**
         * Folder names, one per row; position indexes straight into this list.
         */
        ArrayList<String> dataList;
        /**
         * Rows whose position is listed here show the LL_Progress overlay when bound.
         */
        ArrayList<Integer> stack;
        Context context;
        DownloadManager downloadManager;
        long downloadvalue;
        Jeankione appPrefs;
        DownloadManager.Request request;
        /**
         * Screen width in pixels, read once; each row's image is made 60 percent of it tall.
         */
        int DisplayWidth;
        Activity activity;
        boolean currentDownloadingFlag = false;

        /**
         * Most recent row ad; each ad row also keeps its own final reference, so its callback
         * renders the ad it requested.
         */
        NativeAd nativeAd;

        public FontsStoreTheme(ArrayList<String> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
            appPrefs = new Jeankione(context);

            stack = new ArrayList<Integer>();
            // The context must be an Activity: the cast fails otherwise, and the display size
            // comes from its window manager.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fonts_store_adapter1, parent, false);
            return new MyviewHolder(itemView1);

        }

        /**
         * Positions divisible by 5 other than 0, such as 5, 10 and 15, are ad rows: they load an
         * ad into adViewContainer and still show their font. Every other position empties and
         * hides that container. Both kinds then set the same image size, title, preview and tap
         * handling.
         */
        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {

                String FolderName, FileName;
                if (position % 5 == 0 && position != 0 ) {

                    // Each bind of an ad row requests a new Facebook native ad. rowAd pins this
                    // request, so onAdLoaded renders the right ad even after nativeAd has been
                    // replaced for another row.
                    nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    final NativeAd rowAd = nativeAd;
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // When the Facebook ad fails, an AdMob native express ad of 360 by 320
                            // dp is requested instead. It is placed in the same container only
                            // once it loads.
                            final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                            nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            nativeAdView.setAdSize(new com.google.android.gms.ads.AdSize(360, 320));
                            nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                            new AdRequest.Builder();
                            com.google.android.gms.ads.AdRequest req = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                            nativeAdView.loadAd(req);
                            nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                public void onAdLoaded() {
                                    super.onAdLoaded();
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
                            // Only an ad with the configured placement ID is rendered, with the
                            // HEIGHT_300 template, replacing whatever the container held.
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

                    FolderName = dataList.get(position);
                    FileName = "preview.jpg";

                    // Image height is 60 percent of the screen width; a width of 1080 pixels gives
                    // 1080 * 60 / 100 = 648.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    holder.OurStoreImage.setLayoutParams(adParams);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.imgDownload.setText(FolderName);

                    { //its found in sd card show and fill image
                        // A preview.jpg inside the package folder counts as the package being
                        // downloaded. The download icon is then hidden and the image is read from
                        // that file.
                        if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                            holder.imgDownloads.setVisibility(View.GONE);
                            String path = Environment.getExternalStorageDirectory().toString();
                            File previewFile = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);
                            Uri bmpUriFrame = Uri.fromFile(previewFile);
                            holder.OurStoreImage.setImageURI(bmpUriFrame);

                            try {
                                holder.circular_progress_bar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                holder.circular_progress_bar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }

                        } else {
                            // Otherwise Picasso fetches the preview from the download URL, with
                            // spaces in the name written as %20, so "Bold Serif" becomes
                            // Bold%20Serif/preview.jpg. The spinner hides on success and on error
                            // alike.
                            Picasso.with(context)
                                    .load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/" + "preview.jpg")
                                    .into(holder.OurStoreImage, new Callback() {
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
                    }

                    // The tag holds the position as text; the click handler parses it back before
                    // acting.
                    holder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // A tap applies the same test as binding: with preview.jpg present the font is
                    // selected, otherwise a download begins.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                // Selecting sets the tick image, moves Zaklo's supplier panel out,
                                // sets Zaklo.Counter to 1 and stores the trimmed folder name as
                                // the font ID. It then redraws the lowercased user name with
                                // DoMasking when Zaklo.flag is "S", or with DoMaskingPortrait
                                // otherwise.
                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    Zaklo.imgButtonImage.setImageResource(R.drawable.ic_true);
                                    Zaklo.flyOutSupplier(Zaklo.Rl_Supplier, Zaklo.Rl_MainContainer);
                                    Zaklo.Counter = 1;
                                    appPrefs.setFontsID("" + FolderName);

                                    if (Zaklo.flag.equals("S")) {
                                        Zaklo.DoMasking(appPrefs.getUserName().toLowerCase());
                                    } else {
                                        Zaklo.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                                    }
                                } else {
                                    // The dialog's progress is reset to 0 % and DCounter is set to
                                    // 1 before the dialog opens, so it never shows the last
                                    // download's figure.
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    DCounter=1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else {

                    // A holder recycled from an ad row still holds its ad; a plain row hides it.
                    holder.adViewContainer.removeAllViews();
                    holder.adViewContainer.setVisibility(View.GONE);
                    // From here on the row is filled exactly as an ad row is, so a change in one
                    // branch needs the same change in the other.
                    FolderName = dataList.get(position);
                    FileName = "preview.jpg";

                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    holder.OurStoreImage.setLayoutParams(adParams);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgDownloads.setVisibility(View.VISIBLE);
                    holder.imgDownload.setText(FolderName);

                    { //its found in sd card show and fill image
                        if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                            holder.imgDownloads.setVisibility(View.GONE);
                            String path = Environment.getExternalStorageDirectory().toString();
                            File previewFile = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/" + FileName);
                            Uri bmpUriFrame = Uri.fromFile(previewFile);
                            holder.OurStoreImage.setImageURI(bmpUriFrame);

                            try {
                                holder.circular_progress_bar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                holder.circular_progress_bar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }

                        } else {
                            Picasso.with(context)
                                    .load(appPrefs.getDownloadURL() + Bigfrhn.FontStore + dataList.get(position).trim().replaceAll(" ", "%20") + "/" + "preview.jpg")
                                    .into(holder.OurStoreImage, new Callback() {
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
                    }

                    holder.OurStoreImage.setTag("" + position);
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // Same tap rule as the ad rows: select when the preview is on disk, otherwise
                    // reset the dialog and download.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                Integer.parseInt(view.getTag().toString());
                                String FolderName = dataList.get(position).trim();
                                String FileName = "preview.jpg";
                                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + FolderName, FileName)) {
                                    Zaklo.imgButtonImage.setImageResource(R.drawable.ic_true);
                                    Zaklo.flyOutSupplier(Zaklo.Rl_Supplier, Zaklo.Rl_MainContainer);
                                    Zaklo.Counter = 1;
                                    appPrefs.setFontsID("" + FolderName);

                                    if (Zaklo.flag.equals("S")) {
                                        Zaklo.DoMasking(appPrefs.getUserName().toLowerCase());
                                    } else {
                                        Zaklo.DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                                    }
                                } else {
                                    progressBar2.setProgress(0);
                                    textProgress.setText("0 %");
                                    DCounter=1;
                                    flyinDialog(LL_Dialog);
                                    startFontDownload(FolderName);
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

        @Override
        public int getItemCount() {
            // One row per folder name; ad rows take no entry of their own, since they show an ad
            // alongside their font.
            return dataList.size();
        }

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage, imgDownloads;
            TextView imgDownload;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            RelativeLayout adViewContainer;
            CardView card_view_image, cardView;

            public MyviewHolder(View itemView) {
                super(itemView);

                // Views are found once per holder and reused each time it is rebound.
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
    }

    /*loads the dialog ad and starts downloading the font archive*/
    public void startFontDownload(final String FolderName) {

        // nativeAd is overwritten on each call; dialogAd keeps this call's ad for the render in
        // onAdLoaded.
        nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
        final NativeAd dialogAd = nativeAd;
        Log.e("Native Ad", "Loading Start");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a Facebook failure for this placement, an AdMob native express ad of 360 by
                // 320 dp is loaded for the dialog. It is added to template_Container only when it
                // loads; a failure there is only logged.
                if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                    Log.e("Native Ad", "Error");
                    try {
                        nativeAdView = new NativeExpressAdView(getActivity());
                        nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        nativeAdView.setAdSize(new com.google.android.gms.ads.AdSize(360, 320));
                        nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                        com.google.android.gms.ads.AdRequest req = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                        nativeAdView.loadAd(req);

                        nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.e("NativeAddStatus", "Failed");
                            }

                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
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
                if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                    try {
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
        nativeAd.loadAd();

        // The Handler belongs to the thread that calls this method, the main thread on a tap, so
        // run executes on that thread two seconds after the dialog opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left in these two seconds; with no activity the
                // download does not start.
                if (getActivity() == null) {
                    return;
                }
                Animation textAnimationBlink = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.blinking_animation);
                textDownloading.startAnimation(textAnimationBlink);

                // Spaces become %20 in both the folder and the archive part of the URL, while the
                // local name keeps them. "Bold Serif" is fetched as
                // .../Bold%20Serif/Bold%20Serif.zip and saved as "Bold Serif.zip".
                new DownloadFontZip(appPrefs.getDownloadURL() + Bigfrhn.FontStore + FolderName.replaceAll(" ", "%20") + "/" + FolderName.replaceAll(" ", "%20") + ".zip", FolderName + ".zip").execute();
            }
        }, 2000);
    }

    /*creates the temp file for a download and returns its path*/
    public String createTempFilePath(String filename) {
        // Makes sure the temp folder exists, creates an empty file of that name there and returns
        // its path. An existing file is left in place, and the FileOutputStream later opened on
        // the path truncates it.
        String path = Environment.getExternalStorageDirectory().toString();
        File mediaStorageDir = new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts+"temp/");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        File file = new File(mediaStorageDir, filename);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
        return tempFile.getPath();
    }

    /*Async task that downloads a font archive and unpacks it*/
    public class DownloadFontZip extends
            AsyncTask<String, String, String> {
        /**
         * Full archive URL, already %20-encoded.
         */
        String MainURL;
        /**
         * Local archive name such as "Bold Serif.zip"; the temp file takes this name, and the
         * package folder takes it without ".zip".
         */
        String filename;

        public DownloadFontZip(String MainURL, String filename) {
            this.MainURL = MainURL;
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; cd is created here so doInBackground
            // can call it.
            cd = new Baldridge(getActivity());
            progressBar2.setProgress(0);
            textProgress.setText("0 %");
        }

        /**
         * The copy runs only when isConnectingToInternet returns true and no temp archive of this
         * name exists yet; otherwise it is skipped. Either way MainURL is returned, and
         * onPostExecute then tries to unpack the temp file.
         */
        @Override
        protected String doInBackground(String... arg0) {

            try {
                if (cd.isConnectingToInternet()) {

                    File tempFile = new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename);
                    if (!tempFile.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        // These buffers and streams are static fields, so every DownloadFontZip
                        // shares them. execute() runs tasks one after another on AsyncTask's
                        // serial executor, so two downloads do not copy at the same time.
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The length comes from this first connection, while the bytes are read
                        // from a second one opened by url.openStream.
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(createTempFilePath(filename));

                        int count;

                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize += count;

                            // content length is unknown (-1) or zero for some responses
                            if (FileSize > 0) {
                                // The percentage is bytes so far times 100, divided by the total
                                // in long arithmetic; 512000 of 1024000 bytes gives 51200000 /
                                // 1024000 = 50.
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            }

                            // Only count bytes are written, because a read can fill just part of
                            // the 1024-byte buffer.
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy deletes its partial archive, so onPostExecute finds nothing to
                // unzip and no later tap takes it for a whole one; the next progress starts at 0.
                new File(path + "/" + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/" + filename).delete();
                totalSize = 0;
            } finally {
                // Closing again here covers a copy that threw partway. The connection is
                // disconnected only when it is an HttpURLConnection, which includes HTTPS ones.
                try {
                    if (outputstream != null) {
                        outputstream.close();
                    }
                    if (inputstream != null) {
                        inputstream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlconnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlconnection).disconnect();
                }
            }
            // onPostExecute does not read this value except to pass it to super; it rebuilds the
            // temp path from filename.
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

            /*updates the progress bar and percentage text*/
            Geoffrey.this.progress = Integer.parseInt(progress[0]);
            progressBar2.setProgress(Geoffrey.this.progress);
            textProgress.setText(Geoffrey.this.progress + " %");
        }

        /**
         * Runs on the main thread once doInBackground returns, whether or not anything was copied.
         */
        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);

            try {

                /*unzip the downloaded archive, then delete it*/
                File tempFile = new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts+"temp/" + filename);
                try {
                    Bigfrhn.unzip(tempFile,path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts);
                } catch (IOException e) {
                    // A missing, partial or broken archive is deleted with any preview.jpg it let
                    // out, so the font still reads as not downloaded and the next tap fetches it
                    // again; the dialog closes.
                    e.printStackTrace();
                    tempFile.delete();
                    // Dropping the last four characters removes ".zip", so "Bold Serif.zip" leads
                    // to "Bold Serif/preview.jpg".
                    new File(path + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + filename.substring(0, filename.length() - 4) + "/preview.jpg").delete();
                    DCounter=0;
                    LL_Dialog.setVisibility(View.GONE);
                    return;
                }
                // Only a successful delete of the archive finishes the download. DCounter returns
                // to 0, and the list is rebuilt so the new row shows its local preview without a
                // download icon. Zaklo.BindFonts is then called and the dialog slides out.
                boolean deleted = tempFile.delete();
                if (deleted) {
                    DCounter=0;
                    adapter.notifyDataSetChanged();
                    BindOurStoreData();
                    Zaklo.BindFonts();
                    SingleflyOut(LL_Dialog);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the right-out animation and hides the view only when it ends, so the view stays drawn
     * while it slides. The listener removes itself, so it runs once for this animation.
     */
    public void SingleflyOut(final View animationLayout) {

        final Animation mAnimationRtl = AnimationUtils.loadAnimation(getActivity(),
                R.anim.right_out);
        animationLayout.startAnimation(mAnimationRtl);
        mAnimationRtl.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                mAnimationRtl.setAnimationListener(null);
                animationLayout.clearAnimation();
                animationLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The view is made visible before the animation starts so the slide-in is drawn. At the end
     * only the animation is cleared, and the view stays shown.
     */
    private void flyinDialog(final View animationLayout) {
        animationLayout.setVisibility(View.VISIBLE);
        final Animation mAnimationRtlin = AnimationUtils.loadAnimation(getActivity(),
                R.anim.right_in_qualitydialog);
        animationLayout.startAnimation(mAnimationRtlin);

        mAnimationRtlin.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                mAnimationRtlin.setAnimationListener(null);
                animationLayout.clearAnimation();
            }
        });
    }

}
