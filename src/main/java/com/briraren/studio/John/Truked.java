/*
 * Shows a fragment with a single-column list of categories read from an Eddielbert database
 * adapter, plus a smart banner ad that is placed into its container once it loads. onCreateView
 * inflates the layout and calls findControls. findControls starts the banner, creates the database
 * adapter, binds the list through BindOurStoreData and refills the shared
 * Bigfrhn.arrayListThemeName. Only after that are the Facebook SDK and app events started and the
 * title set. The inner OurStoreTheme adapter sizes each row from the display width, loads a local
 * or remote preview and adds a native ad on rows 5, 10, 15 and so on; a tap stores the category in
 * Jeankione preferences and opens Ligley.
 */
package com.briraren.studio.John;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.briraren.studio.Bartfda.Billingsley.Ligley;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields stay null until onCreateView has run findControls, so nothing here may be used before the
 * view is created.
 */
public class Truked extends Fragment {
    /**
     * A vertical GridLayoutManager with span 1 is set on this list in BindOurStoreData, so it lays
     * out like a plain vertical list.
     */
    RecyclerView RecyclerLiveWallpaper;
    /**
     * This container receives adView only from the banner's onAdLoaded callback, not when the
     * layout is inflated.
     */
    RelativeLayout RL_BannerAd;
    /**
     * Built in code rather than found in the layout, so it has no parent until the load callback
     * adds it to RL_BannerAd.
     */
    AdView adView;

    /**
     * BindOurStoreData reads this field, so it must be created before that method runs.
     */
    Eddielbert databaseAdapter;
    OurStoreTheme adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_nameart_store, container, false);

        // Any exception from view setup, ad setup or the SDK calls is printed and swallowed, and
        // the inflated view is still returned, possibly with an empty list or no title.
        try {
            // Runs before the Facebook SDK calls below, so the list is bound and the banner
            // request is already sent by the time the SDK is initialised.
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            // Registers the test device for Facebook ads before any native ad is requested by the
            // adapter's binds.
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            Kristist.loadAdAudience();

            getActivity().setTitle("NameArt Store");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Order matters here: the list view and databaseAdapter must both be set before
     * BindOurStoreData, which reads them, and the theme-name list is reset last.
     */
    private void findControls(View rootView) {
        RecyclerLiveWallpaper = rootView.findViewById(R.id.RecyclerLiveWallpaper);

        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
        adView = new AdView(getActivity());
        // SMART_BANNER lets the ad take the screen width with a height chosen by the SDK.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);

        // The request is tagged with the test device ID from Bigfrhn.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);
        // Each successful load clears the container and adds the banner again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                try
                {

                    // Clearing first matters: adding a view that already has a parent throws
                    // IllegalStateException, so a second load callback would otherwise fail to
                    // re-add adView.
                    RL_BannerAd.removeAllViews();

                    RL_BannerAd.addView(adView);



                }

                catch (Exception e)

                {

                    e.printStackTrace();

                }

            }

        });

        // Created with the hosting activity, just before the list is bound from it.
        databaseAdapter = new Eddielbert(getActivity());

        BindOurStoreData();

        // A new list replaces the static one on each call. After the loop, which runs for i from 1
        // to 10 inclusive, it holds exactly Theme1 to Theme10 in that order.
        Bigfrhn.arrayListThemeName = new ArrayList<>();

        for (int i = 1; i <= 10; i++)
        {

            Bigfrhn.arrayListThemeName.add("Theme" +i);

        }

    }

    /**
     * Copies every record from getAllCategoryName into a fresh list and hands it to a new
     * OurStoreTheme. Calling it again replaces the adapter and its row state instead of updating
     * the old one.
     */
    public void BindOurStoreData() {

        // A span count of 1 gives one category per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);
        ArrayList<Jexand> arrayList = new ArrayList<>();
        arrayList.addAll(databaseAdapter.getAllCategoryName());
        adapter = new OurStoreTheme(arrayList, getActivity());
        RecyclerLiveWallpaper.setAdapter(adapter);

    }

    /**
     * Lists categories one per row. Every fifth row also carries an ad, and a tap on a preview opens
     * Ligley for that category.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<OurStoreTheme.MyviewHolder> {
        /**
         * Row positions index straight into this list; ad rows are extra content inside a row, not
         * extra items.
         */
        ArrayList<Jexand> dataList;
        Context context;
        /**
         * Supplies the remote download base URL and receives the chosen category and fragment name
         * when a preview is tapped.
         */
        Jeankione appPrefs;
        DownloadManager.Request request;
        DownloadManager downloadManager;
        long downloadvalue;
        /**
         * Bound rows whose position is in this list show the LL_Progress overlay; all other rows
         * hide it.
         */
        ArrayList<Integer> stack;
        Activity activity;
        /**
         * Display width in pixels, used for every row's size. For a 1080 px screen, the image and
         * card are each 1080*60/100 = 648 px high and the card's top margin is 1080*15/100 = 162
         * px.
         */
        int DisplayWidth;
        boolean currentDownloadingFlag = false;
        NativeAd nativeAd;

        /**
         * context must be an Activity: it is cast to one to read the display. Any other Context
         * type throws ClassCastException here, before the adapter exists.
         */
        public OurStoreTheme(ArrayList<Jexand> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
            this.appPrefs = new Jeankione(context);
            stack = new ArrayList<Integer>();

            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public OurStoreTheme.MyviewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself; the parent is
            // passed only so the layout params resolve.
            View itemView1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nameart_store_adapter, viewGroup, false);
            MyviewHolder vh = new MyviewHolder(itemView1);

            return vh;
        }

        @Override
        public void onBindViewHolder(final OurStoreTheme.MyviewHolder holder, final int position) {

            try
            {
                // Every fifth row after the first shows an ad above its category preview: positions
                // 5, 10, 15 and so on. Position 0 is excluded because 0 % 5 is also 0. Ad rows
                // still show their own list item, so row indexes map straight to dataList.
                if (position % 5 == 0 && position != 0)
                {
                    holder.adViewContainer.setVisibility(View.VISIBLE);

                    // Each ad-row bind creates its own native ad, which its callbacks render.
                    final NativeAd nativeAd = new NativeAd(Truked.this.getActivity(), Bigfrhn.BG_Native_KEY);
                    // On failure, onError falls back to a NativeExpressAdView with its own unit
                    // ID. On success, onAdLoaded renders the native ad. Each path fills the
                    // container only while the holder still shows this position.
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The fallback view matches the container's width and wraps its
                            // height.
                            final NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                            nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // AdSize takes its width and height in dp, so the fallback ad asks for
                            // 360 by 320 dp.
                            nativeAdView.setAdSize(new AdSize(360, 320));
                            nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);

                            AdRequest.Builder adRequest = new AdRequest.Builder();

                            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();

                            nativeAdView.loadAd(adRequest1);

                            nativeAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // A holder recycled for another row since this bind keeps
                                    // its own content.
                                    if (holder.getAdapterPosition() != position) return;
                                    try
                                    {
                                        // The container is shown again and cleared before the
                                        // fallback view is added, so repeated callbacks do not
                                        // stack ad views.
                                        holder.adViewContainer.setVisibility(View.VISIBLE);
                                        holder.adViewContainer.removeAllViews();
                                        holder.adViewContainer.addView(nativeAdView);
                                        Log.e("NativeAddStatus", "Loded");
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Renders only when the loaded ad's placement matches the configured
                            // key and the holder still shows this row.
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY) && holder.getAdapterPosition() == position) {
                                try {
                                    // render builds a ready-made ad view 300 dp tall from the
                                    // loaded native ad.
                                    View adView = NativeAdView.render(Truked.this.getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                                    Log.e("Native Ad", "Loaded");

                                    holder.adViewContainer.setVisibility(View.VISIBLE);
                                    // Cleared before adding so that an ad from an earlier bind of
                                    // this holder is replaced, not stacked.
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

                    // The listener is attached before this call, so no load or error callback can
                    // be missed.
                    nativeAd.loadAd();

                    // Ad rows lay out the category preview exactly like plain rows below.
                    String FolderName = dataList.get(position).getCategoryName(),
                            FileName = "preview.webp";
                    // Image height is 60 percent of display width, with 5 px margins on every
                    // side. Multiplying before dividing keeps integer precision: a width of 721
                    // gives 43260/100 = 432.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                    layoutParams.setMargins(5, 5, 5, 5);
                    holder.OurStoreImage.setLayoutParams(layoutParams);

                    // The card has the same height as the image, sits on the parent's bottom edge
                    // and has a top margin of 15 percent of display width.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                    layoutParams1.setMargins(0, (DisplayWidth * 15) / 100, 0, 0);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.cardView.setLayoutParams(layoutParams1);

                    holder.imgDownload.setVisibility(View.VISIBLE);
                    // The label shows the trimmed category name, while FolderName above keeps any
                    // surrounding spaces for the local file lookup.
                    holder.imgDownload.setText(dataList.get(position).getCategoryName().trim());

                    // When Bigfrhn.isFileFound reports the preview, it is read from external
                    // storage at the SD card path, folder name and preview.webp; otherwise a
                    // remote preview.jpg is fetched.
                    if (Bigfrhn.isFileFound(FolderName, FileName)) {

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + FolderName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        // A remote load still pending for this recycled holder must not replace it.
                        Picasso.with(context).cancelRequest(holder.OurStoreImage);
                        holder.OurStoreImage.setImageURI(bmpUriFrame);

                        try {
                            // The local image is set synchronously, so the spinner can be hidden
                            // at once.
                            holder.circular_progress_bar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            holder.circular_progress_bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    } else {
                        // The URL is the stored download base, Bigfrhn.Fonts, the trimmed name
                        // with only spaces encoded, then /preview.jpg. A category named Love Art
                        // ends in Love%20Art/preview.jpg.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.Fonts +
                                dataList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/preview.jpg")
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

                    // The tag carries the position as a string, and the click handler parses it
                    // back.
                    holder.OurStoreImage.setTag("" + position);

                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {

                        holder.LL_Progress.setVisibility(View.GONE);

                    }

                    // The listener captures this bind's position, so it reads the category for the
                    // row bound last to this holder.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int value = Integer.parseInt(v.getTag().toString());
                                // The name is trimmed here, so the stored value matches the
                                // visible label rather than the folder name.
                                String categoryName = dataList.get(position).getCategoryName().trim();
                                // Stores the chosen category's trimmed name before the next screen
                                // starts.
                                appPrefs.setCategoryName(categoryName);

                                Intent intent = new Intent(getActivity(), Ligley.class);
                                startActivity(intent);
                                appPrefs.setFragment("Portrait");
                                // Applied right after startActivity so the right_in and left_out
                                // animations replace the default transition for this launch.
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    // Holders are recycled, so a holder that last showed an ad row must have its
                    // container hidden here, or the old ad would stay visible.
                    holder.adViewContainer.setVisibility(View.GONE);

                    // From here on the preview binding matches the ad branch: same sizes, same
                    // local-or-remote choice, same tag and click handling.
                    String FolderName = dataList.get(position).getCategoryName(),
                            FileName = "preview.webp";
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                    layoutParams.setMargins(5, 5, 5, 5);
                    holder.OurStoreImage.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                    layoutParams1.setMargins(0, (DisplayWidth * 15) / 100, 0, 0);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.cardView.setLayoutParams(layoutParams1);

                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgDownload.setText(dataList.get(position).getCategoryName().trim());

                    // Same rule as the ad rows: a local preview.webp wins over the remote
                    // preview.jpg.
                    if (Bigfrhn.isFileFound(FolderName, FileName)) {

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + FolderName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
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
                        // Remote fallback, with the URL built exactly as in the ad branch.
                        Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.Fonts +
                                dataList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/preview.jpg")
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

                                    // The spinner is hidden on failure too, so it does not keep
                                    // spinning over an empty image.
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

                    // A position in stack shows the progress overlay, even after its holder is
                    // recycled and bound again.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {

                        holder.LL_Progress.setVisibility(View.GONE);

                    }

                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                int value = Integer.parseInt(v.getTag().toString());
                                String categoryName = dataList.get(position).getCategoryName().trim();
                                // The chosen category is stored before Ligley starts.
                                appPrefs.setCategoryName(categoryName);

                                Intent intent = new Intent(getActivity(), Ligley.class);
                                startActivity(intent);
                                appPrefs.setFragment("Portrait");
                                // The transition must follow startActivity directly to apply to
                                // this launch.
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {
                // Any exception during binding, such as an index outside dataList, is printed, and
                // the row keeps whatever the holder showed before.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Ad rows add no items, so the count is exactly the number of categories.
            return dataList.size();
        }

        /**
         * Looks up each row's child views once per inflated layout, so later binds only set
         * values.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            RelativeLayout adViewContainer;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            CardView cardView, card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);

                // All views are looked up in nameart_store_adapter. An id missing from that layout
                // leaves its field null, and a later bind then throws; that exception is caught
                // and printed in onBindViewHolder.
                OurStoreImage = itemView.findViewById(R.id.OurStoreImage);
                imgDownload = itemView.findViewById(R.id.imgDownload);
                adViewContainer = itemView.findViewById(R.id.adViewContainer);
                LL_Progress = itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = itemView.findViewById(R.id.circular_progress_bar);
                cardView = itemView.findViewById(R.id.cardView);
                card_view_image = itemView.findViewById(R.id.card_view_image);
            }
        }
    }

}
