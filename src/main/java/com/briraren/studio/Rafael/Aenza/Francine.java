/*
 * Shows the shared top-collection list in a two-column grid, with a banner ad added to its
 * container only after the ad loads. onCreateView first calls findControls, which finds the views,
 * requests the banner, creates the Jeankione helper and attaches the adapter. Only then does it
 * initialise the Facebook SDK, set the title and turn on the options menu. Each card shows its
 * category name and a preview, taken from external storage when Bigfrhn.isFileFound reports the
 * file and otherwise downloaded with Picasso. Tapping a card, or the menu's action_square item,
 * writes preferences, finishes the host activity and opens another screen.
 */
package com.briraren.studio.Rafael.Aenza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.R;
import com.briraren.studio.Rafael.Bejhfgrn.Graham;
import com.briraren.studio.Rafael.Bejhfgrn.Jahjkck;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Francine extends Fragment {
    TopCollectionTheme adapter;
    RecyclerView RecyclerLiveWallpaper;

    RelativeLayout RL_BannerAd;
    AdView adView;
    Jeankione appPrefs;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_top_collection, container, false);
        // Everything after inflation sits in one try. A failure in any step is printed and skips
        // the steps after it, but the inflated view is still returned so the fragment shows it.
        try {
            // Must run first because it assigns appPrefs, which onOptionsItemSelected relies on
            // once the menu is enabled below.
            findControls(rootView);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);

            Kristist.loadAdAudience();

            getActivity().setTitle("Top Collections");

            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    private void findControls(View rootView) {
        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The banner is built in code rather than taken from the layout, so it has no parent until
        // the listener below adds it.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing the container first means a later onAdLoaded, such as after a
                    // refresh, does not try to add the same AdView a second time. Android rejects
                    // that for a view that already has a parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        appPrefs = new Jeankione(getActivity());
        BindOurStoreData();
    }


    public void BindOurStoreData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);
        // The adapter receives Bigfrhn.arrayListTopCollection itself, so it shows whatever that
        // shared list holds when each cell is bound.
        adapter = new TopCollectionTheme(Bigfrhn.arrayListTopCollection, getActivity());
        RecyclerLiveWallpaper.setAdapter(adapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items already added by the host activity or other fragments, leaving only
        // the entries from portrait_menu.
        menu.clear();
        inflater.inflate(R.menu.portrait_menu, menu);

        menu.findItem(R.id.action_square);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.action_square:
                // The current activity is finished before Graham is started and Square is stored
                // as the fragment preference. The transition override then applies the right-in,
                // left-out animation to this switch.
                getActivity().finish();
                Intent intent1 = new Intent(getActivity(), Graham.class);
                startActivity(intent1);
                appPrefs.setFragment("Square");
                getActivity().overridePendingTransition(R.anim.right_in,
                        R.anim.left_out);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public class TopCollectionTheme extends RecyclerView.Adapter<TopCollectionTheme.MyviewHolder> {
        /**
         * Positions whose LL_Progress overlay should be visible when they are bound.
         */
        ArrayList<Integer> stack;
        String TabName;

        Context context;
        ArrayList<Kalaander> dataList;
        Jeankione appPrefs;
        Activity activity;
        int DisplayWidth;

        public TopCollectionTheme(ArrayList<Kalaander> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
            appPrefs = new Jeankione(context);
            stack = new ArrayList<Integer>();
            // The context must be an Activity because it is cast here to read the display. Any
            // other Context fails with ClassCastException in the constructor.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Screen width in pixels, read once at construction and used for the image size in
            // every bind.
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_store_adapter, parent, false);
            return new MyviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {
                TabName = dataList.get(position).getAlpha();
                String CategoryName = dataList.get(position).getCategoryName();
                String FontsName = dataList.get(position).getFontsName();
                String ThemeName = dataList.get(position).getThemeName();
                // The local preview name is the lower-cased alpha value plus p.jpg, so an alpha of
                // Rose gives rosep.jpg.
                String FileName = TabName.toLowerCase() + "p.jpg";

                // The image fills the cell width and is 60 percent of the screen width tall. With
                // DisplayWidth 1080, (1080 * 60) / 100 = 648 pixels.
                RelativeLayout.LayoutParams icon_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                holder.OurStoreImage.setLayoutParams(icon_param);

                RelativeLayout.LayoutParams icon_param5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DisplayWidth * 40) / 100);
                icon_param5.setMargins(0, (DisplayWidth * 15) / 100, 0, 0);
                icon_param5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                holder.imgDownload.setVisibility(View.VISIBLE);
                holder.imgDownload.setText(CategoryName);

                // A relative folder such as Nature/Bold/Blue/, used both for the existence check
                // and to build the full file path.
                String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";

                // A preview already on external storage is shown from a file URI with no network
                // request, and the spinner is hidden straight away.
                if (Bigfrhn.isFileFound(FolderName, FileName)) {
                    String root = Environment.getExternalStorageDirectory().toString();
                    // The full path is the external storage root, then Bigfrhn.SDCardPath, then
                    // the folder and file name, joined with no added separators.
                    File file = new File(root + Bigfrhn.SDCardPath + FolderName + FileName);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.OurStoreImage.setImageURI(bmpUriFrame);

                    try {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        holder.circular_progress_bar.setVisibility(View.GONE);

                        e.printStackTrace();
                    }
                } else {
                    // Otherwise the preview comes from the download URL in preferences plus
                    // Bigfrhn.Fonts. The category and fonts names are trimmed and have spaces
                    // replaced by %20, while the theme name is appended unchanged. The suffix is
                    // pp.jpg rather than the local p.jpg. For example, Love Quotes becomes
                    // Love%20Quotes.
                    Picasso.with(context).load(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + TabName.toLowerCase() + "pp.jpg").into(holder.OurStoreImage, new Callback() {
                        // Success and error both hide the spinner, so a failed download never
                        // leaves it spinning.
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

                // The position is stored as text on the image, for example "3", so the click
                // handler reads the row from the clicked view instead of from the bind-time
                // variable.
                holder.OurStoreImage.setTag(position + "");
                // Visibility is set in both branches because cells are reused, and a cell must not
                // keep the overlay state of its previous row.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Parsing the tag gives the row index. Both it and that row's alpha
                            // value are saved as preferences before the screen changes.
                            int pos = Integer.parseInt(v.getTag().toString());
                            appPrefs.setPipId("" + pos);
                            appPrefs.setTabName("" + dataList.get(pos).getAlpha());

                            // The host activity is finished and Jahjkck started, with
                            // PortraitImagePrev stored as the fragment preference right after the
                            // start request.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), Jahjkck.class);
                            startActivity(intent);
                            appPrefs.setFragment("PortraitImagePrev");
                            getActivity().overridePendingTransition(R.anim.right_in,
                                    R.anim.left_out);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            CardView cardView;
            CardView card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);
            }

        }
    }


}
