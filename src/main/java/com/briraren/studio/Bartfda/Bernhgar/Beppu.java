/*
 * Shows a swipeable pager of theme images for the category saved in preferences, puts native ad
 * pages between them, and lets the user download an image, set it as wallpaper or share it.
 * onCreateView calls findControls, which sets the static context and then calls BindData; BindData
 * builds an ImageAdapter over Bigfrhn.arrayListURL and jumps to the position saved in preferences.
 * Each image page shows a local copy when Bigfrhn.isFileFound reports one, and otherwise loads the
 * image from the download URL with Picasso. Its buttons start a DownloadImage or
 * DownloadSetAsWallpaper task, and when that task finishes it calls BindData again to rebuild the
 * pager. A single static ProgressDialog, replaced on every showProgress call, is shown during
 * loading, downloads and sharing, and each of these dismisses it when it ends.
 */
package com.briraren.studio.Bartfda.Bernhgar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.briraren.studio.Bartfda.Billingsley.Chcfuck;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Samlex;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Also acts as the pager's page-change listener, so onPageSelected can show or hide the left and
 * right arrow images.
 */
public class Beppu extends Fragment implements ViewPager.OnPageChangeListener{

	Jeankione appPrefs;
	ViewPager viewPager;
	ImageAdapter imageAdapter;
	Eddielbert databaseAdapter;
	/**
	 * Set in findControls before BindData runs. showProgress reads this static field, so it must
	 * be set before the first showProgress call.
	 */
	static Context mContext;
	RelativeLayout adViewContainer;
	/**
	 * One dialog shared by every flow. Each showProgress call replaces it, so a later dismiss()
	 * reaches only the most recently shown dialog.
	 */
	static ProgressDialog dia;
	/**
	 * BindData fills this with the themes of the saved category from databaseAdapter.
	 */
	ArrayList<Jexand>arrayList;
	ImageView img_left,img_right;
	 com.google.android.gms.ads.AdView adView;
	boolean currentDownloadingFlag = false;
	/**
	 * External storage root, read once when the fragment is created. Both download tasks build
	 * their file paths from it.
	 */
	String path = Environment.getExternalStorageDirectory().toString();

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_imgae_pager, container,
				false);

		// Any failure here is only logged, and the inflated view is still returned, so the
		// fragment shows whatever was set up before the failure.
		try {
			findControls(rootView);
			// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for
			// this fragment.
			setHasOptionsMenu(true);
			FacebookSdk.sdkInitialize(getActivity());
			AppEventsLogger.activateApp(getActivity());
			AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);

		} catch (Exception e) {

			e.printStackTrace();

		}
		return rootView;

	}

	private void findControls(View rootView) {

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
		img_right = (ImageView) rootView.findViewById(R.id.img_right);
		img_left = (ImageView) rootView.findViewById(R.id.img_left);
		appPrefs = new Jeankione(getActivity());
		// This has to come before BindData, because BindData starts with showProgress, and
		// showProgress builds its dialog from this static context.
		mContext = getActivity();

		BindData();

		// The banner is added to adViewContainer only in onAdLoaded. The container therefore stays
		// empty until an ad arrives, and removeAllViews keeps at most one banner in it.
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
					adViewContainer.removeAllViews();
					adViewContainer.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Builds a new adapter each time it runs, so calling it again after a download makes every
	 * page check again for a local file. It is called from findControls and from both download
	 * tasks' onPostExecute.
	 */
	public void BindData() {
		showProgress();
		databaseAdapter = new Eddielbert(getActivity());
		arrayList = new ArrayList<Jexand>();
		try {
			String Category = appPrefs.getCategoryName();
			arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(Category));
			imageAdapter = new ImageAdapter(Bigfrhn.arrayListURL, getActivity());
			viewPager.setAdapter(imageAdapter);
			// The position is saved as a string. For example "3" opens the fourth page. A value
			// that is not a number throws, and the rest of the block is skipped, including the
			// listener registration.
			int pos = Integer.parseInt(appPrefs.getPipId());
			viewPager.setCurrentItem(pos);
			dia.dismiss();
			// The listener is attached after setCurrentItem, so the first jump does not call
			// onPageSelected, and the arrows start in their layout state.
			viewPager.setOnPageChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call creates a new dialog that cannot be cancelled by the user. It closes only through
	 * a dismiss() call in one of the flows.
	 */
	public static void showProgress() {
		dia = new ProgressDialog(mContext);
		dia.setMessage("Loading ...");
		dia.setIndeterminate(false);
		dia.setCancelable(false);
		dia.setCanceledOnTouchOutside(false);
		dia.show();
	}

	/**
	 * Builds each page on demand from the list it is given. Image pages get download,
	 * set-wallpaper and share actions, and some positions get an ad page instead.
	 */
	public class ImageAdapter extends PagerAdapter {
		Jeankione appPrefs;
		ProgressBar circular_progress_bar;
		Context mContext;
		ArrayList<Samlex> arrayList;

		/**
		 * These view fields are overwritten by every instantiateItem call. ViewPager builds
		 * neighbouring pages ahead of time, so the fields refer to the page built most recently,
		 * which is not always the page on screen.
		 */
		ImageView imageView;
		FrameLayout FL_Exit;
		FrameLayout FL_Donload;
		FrameLayout FL_SetAs;
		FrameLayout template_Container;
		NativeExpressAdView nativeAdView;
		LayoutInflater layoutInflater;
		private Baldridge cd;
		public com.facebook.ads.NativeAd nativeAd;

		/**
		 * Download state shared by both task types of this adapter. AsyncTask.execute() runs tasks
		 * one after another on the default serial executor, and totalSize is reset to 0 after
		 * every task.
		 */
		private int FileSize;
		private URL url;
		private URLConnection urlconnection;
		private InputStream inputstream;
		private OutputStream outputstream;
		private byte[] dataArray;
		private long totalSize = 0;



		public ImageAdapter(ArrayList<Samlex> arrayList,
							Context mContext) {
			this.arrayList = arrayList;
			this.mContext = mContext;
			appPrefs = new Jeankione(mContext);
			cd = new Baldridge(mContext);


		}

		@Override
		public int getCount() {

			// The count includes the positions that are shown as ad pages.
			return arrayList.size();

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {


			layoutInflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			View itemView = null;
			try {
				// every 15th page (except the first) shows a native ad instead of an image
				if (position % 15 == 0 && position != 0) {
					itemView = layoutInflater.inflate(R.layout.add_view, container,
							false);
					template_Container = (FrameLayout) itemView.findViewById(R.id.template_Container);
					// The ad callbacks fill this page's own container, not the field's.
					final FrameLayout adContainer = template_Container;
					// Tries the native ad keyed by Bigfrhn.BG_Native_KEY first. If it fails,
					// onError switches to a Google native express ad.
					nativeAd = new com.facebook.ads.NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
					nativeAd.setAdListener(new com.facebook.ads.AdListener() {
						@Override
						public void onError(Ad ad, AdError adError) {

							// Acts only when the failing ad's placement id matches the key
							// requested above.
							if(ad.getPlacementId().equals(""+Bigfrhn.BG_Native_KEY)) {
								Log.e("Native Ad", "Error");
								try {
									nativeAdView = new NativeExpressAdView(getActivity());
									nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									// The fallback ad uses a fixed size of 360 by 320 dp.
									nativeAdView.setAdSize(new AdSize(360, 320));
									nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);

									AdRequest.Builder builder = new AdRequest.Builder();
									nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build());
									nativeAdView.setAdListener(new AdListener() {
										@Override
										public void onAdFailedToLoad(int i) {
											super.onAdFailedToLoad(i);
										}

										@Override
										public void onAdLoaded() {
											super.onAdLoaded();
											try {
												adContainer.removeAllViews();
												adContainer.addView(nativeAdView);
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
							if(ad.getPlacementId().equals(""+Bigfrhn.BG_Native_KEY)) {
								// Renders the loaded ad with the SDK's fixed 300-high template and
								// adds it to this page's container.
								View adView = NativeAdView.render(getActivity(), (com.facebook.ads.NativeAd) ad, NativeAdView.Type.HEIGHT_300);
								Log.e("Native Ad", "Loaded");
								adContainer.addView(adView);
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



				} else {
					itemView = layoutInflater.inflate(R.layout.view_pager_adapter_p,
							container, false);
					circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
					imageView = (ImageView) itemView.findViewById(R.id.PagerItem);
					FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
					FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
					FL_SetAs = (FrameLayout) itemView.findViewById(R.id.FL_SetAs);

					String CategoryName = appPrefs.getCategoryName();
					String FontsName =arrayList.get(position).getFontsName();
					String ThemeName = arrayList.get(position).getThemeName();
					// The file name is the lowercased tab name followed by "p.jpg". For example,
					// tab "Home" gives "homep.jpg".
					String FileName = appPrefs.getTabName().toLowerCase()+"p.jpg";
					// Default button state: set-as is hidden and download is shown. Download is
					// hidden again below if a local copy exists.
					FL_SetAs.setVisibility(View.GONE);
					FL_Donload.setVisibility(View.VISIBLE);

					// Relative folder for the image. For example, category "Nature", font "Bold"
					// and theme "Sunset" give "Nature/Bold/Sunset/".
					String FolderName = CategoryName+"/"+FontsName+"/"+ThemeName+"/";
					if (Bigfrhn.isFileFound(FolderName,FileName)) {
						FL_Donload.setVisibility(View.GONE);
						String path = Environment.getExternalStorageDirectory().toString();
						// The same folder under external storage plus Bigfrhn.SDCardPath. This is
						// where DownloadSetAsWallpaper saves its file.
						File file = new File(path + Bigfrhn.SDCardPath + FolderName + FileName);
						Uri bmpUriFrame = Uri.fromFile(file);
						imageView.setImageURI(bmpUriFrame);
						try{
							flyOut(circular_progress_bar);
						}catch (Exception e){
							flyOut(circular_progress_bar);
							e.printStackTrace();
						}

					} else {
						// Category and font names are trimmed and have spaces replaced with %20, for
						// example "My Cat " becomes "My%20Cat". The theme name goes into the URL
						// unchanged.
						// The callback hides this page's own spinner, not the field's, which may by then
						// belong to a neighbouring page built later.
						final ProgressBar progressBar = circular_progress_bar;
						// The remote path is download URL, Bigfrhn.Fonts, category, font, theme,
						// then the file name. Both callbacks hide the spinner, so a failed load
						// leaves the page with neither a spinner nor an image.
						Picasso.with(mContext)
								.load(appPrefs.getDownloadURL()+Bigfrhn.Fonts+CategoryName.trim().replaceAll(" ", "%20")
										+"/"+FontsName.trim().replaceAll(" ", "%20")+"/"+ThemeName+"/"+appPrefs.getTabName().toLowerCase()+"p.jpg")
								.into(imageView, new Callback() {
									@Override
									public void onSuccess() {
										try{
											flyOut(progressBar);
										}catch (Exception e){
											flyOut(progressBar);
											e.printStackTrace();
										}

									}

									@Override
									public void onError() {
										try{
											flyOut(progressBar);
										}catch (Exception e){
											flyOut(progressBar);
											e.printStackTrace();
										}


									}
								});

					}

					// Uses the pager's current item rather than this page's position. It saves
					// that item to preferences so that BindData, which runs after the download,
					// reopens the same page.
					FL_Donload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {

								showProgress();
								int pos = viewPager.getCurrentItem();
								appPrefs.setPipId(""+pos);
								String CategoryName = appPrefs.getCategoryName();
								String FontsName = Bigfrhn.arrayListURL.get(pos).getFontsName();
								String ThemeName = Bigfrhn.arrayListURL.get(pos).getThemeName();
								String FileName = appPrefs.getTabName().toLowerCase()+"p.jpg";
								// This FolderName already starts with SDCardPath because
								// DownloadImage adds only "/" in front of it. Compare the
								// set-wallpaper path below, which leaves the prefix out.
								String FolderName = Bigfrhn.SDCardPath+CategoryName+"/"+FontsName+"/"+ThemeName+"/";
								currentDownloadingFlag = true;
								new DownloadImage(appPrefs.getDownloadURL()+Bigfrhn.Fonts+CategoryName.trim().replaceAll(" ", "%20")
										+"/"+FontsName.trim().replaceAll(" ", "%20")+"/"+ThemeName+"/"+FileName
										, Bitmap.CompressFormat.JPEG, FileName, FolderName).execute();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});


					// Despite the button's name, this asks for confirmation and then sets the
					// current image as the wallpaper. It uses the saved file if there is one, and
					// downloads it first if not.
					FL_Exit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {


							new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
									.setTitleText("Are you sure?")
									.setContentText("You want to Change Wallpaper ...!")
									.setCancelText("No")
									.setConfirmText("Yes")
									.showCancelButton(true)
									.setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
											sDialog.cancel();
										}
									})
									.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
											sDialog.cancel();

											int pos = viewPager.getCurrentItem();
											appPrefs.setPipId(""+pos);
											String CategoryName = appPrefs.getCategoryName();
											String FontsName = Bigfrhn.arrayListURL.get(pos).getFontsName();
											String ThemeName = Bigfrhn.arrayListURL.get(pos).getThemeName();
											String FileName = appPrefs.getTabName().toLowerCase()+"p.jpg";
											String FolderName = CategoryName+"/"+FontsName+"/"+ThemeName+"/";

											// Uses the application context that
											// FacebookSdk.sdkInitialize in onCreateView gave the
											// SDK.
											WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
											try{
												String path = Environment.getExternalStorageDirectory().toString();
												// FolderName already ends in "/", so the path has a
												// doubled slash. java.io.File collapses it, so this
												// names the same file that the page shows.
												File  file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath+FolderName+"/"+FileName);
												if (file.exists()) {
													try{
														Uri bmpUri = Uri.fromFile(file);
														Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUri);
														myWallpaperManager.setBitmap(bitmap);
														Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
													}catch (Exception e){
														e.printStackTrace();
													}

												} else {
													// The file is missing, so the image is downloaded
													// first. DownloadSetAsWallpaper.onPostExecute then
													// applies it and dismisses the dialog.
													showProgress();
													currentDownloadingFlag = true;
													new DownloadSetAsWallpaper(appPrefs.getDownloadURL()+Bigfrhn.Fonts+CategoryName.trim().replaceAll(" ", "%20")
															+"/"+FontsName.trim().replaceAll(" ", "%20")+"/"+ThemeName+"/"+FileName
															, Bitmap.CompressFormat.JPEG, FileName, FolderName).execute();
												}

											}catch (Exception e){
												e.printStackTrace();
											}
										}
									})
									.show();

						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page view is itself the key object. isViewFromObject compares it by identity.
			container.addView(itemView);
			return itemView;

		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Both page layouts must have a RelativeLayout as their root. Otherwise this cast, and
			// the one in destroyItem, throw.
			return view == ((RelativeLayout) object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((RelativeLayout) object);
		}



		/**
		 * Plays the slide-out animation on the view and hides it only when the animation ends, so
		 * the view does not disappear before the animation finishes.
		 */
		private void flyOut(final View view) {

			final Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.right_out_qualitydialog);
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
				}
				public void onAnimationRepeat(Animation arg0) {
				}
				public void onAnimationEnd(Animation arg0) {
					// The listener is cleared before clearAnimation, so this end callback runs
					// only once for this animation.
					animation.setAnimationListener(null);
					view.clearAnimation();
					view.setVisibility(View.GONE);
				}
			});
		}



		/**
		 * Creates any missing folders under root plus SDCardPath, creates an empty target file and
		 * returns its path. An IOException from createNewFile is only logged, and the path is
		 * returned anyway.
		 */
		public String createFilePath(String FolderName, String filename) {
			String path = Environment.getExternalStorageDirectory().toString();

			File folder = new File(path + Bigfrhn.SDCardPath + FolderName);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File myFile = new File(folder, filename);
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			File file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath +FolderName+"/"+filename);

			return file.getPath();
		}

		/**
		 * Same as createFilePath, but the folder sits directly under the external storage root with no
		 * SDCardPath prefix.
		 */
		public String createUserFilePath(String FolderName, String filename) {
			String path = Environment.getExternalStorageDirectory().toString();

			File folder = new File(path + "/" + FolderName);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File myFile = new File(folder, filename);
			try {
				myFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			File file = new File(Environment.getExternalStorageDirectory() + "/"+FolderName+"/"+filename);

			return file.getPath();
		}
		
		/**
		 * Downloads an image into root plus SDCardPath plus FolderName unless it is already there.
		 * It then sets the file as wallpaper on the UI thread.
		 */
		public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
			String MainURL;
			String filename,FolderName;
			Bitmap.CompressFormat format;
			
			public DownloadSetAsWallpaper (String url, Bitmap.CompressFormat _format, String _filename, String _FolderName) {
				MainURL = url;
				format = _format;
				filename = _filename;
				FolderName = _FolderName;
			}
			
			@Override
			protected String doInBackground(String... arg0) {
				try {
					// If isConnectingToInternet on cd returns false, the try body does nothing.
					// onPostExecute then finds no file and only dismisses the dialog.
					if (cd.isConnectingToInternet()) {
						// An existing file is not downloaded again. onPostExecute applies it
						// directly.
						File file1 = new File(path + Bigfrhn.SDCardPath+FolderName+"/"+filename);
						if (!file1.exists()) {
							Log.e("Favicon ", "Downloaded ... ");
							dataArray = new byte[1024];
							url = new URL(MainURL);
							urlconnection = url.openConnection();
							urlconnection.connect();
							FileSize = urlconnection.getContentLength();
							inputstream = new BufferedInputStream(url.openStream());
							outputstream = new FileOutputStream(createFilePath(FolderName,filename));

							int c = 0;
							while ((c = inputstream.read(dataArray)) != -1) {
								totalSize = totalSize + c;
								// Percentage of bytes received so far. For example, 2048 of 8192
								// bytes gives 25. Multiplying by 100L keeps the product in long
								// arithmetic.
								int progress = (int) ((totalSize * 100L) / FileSize);
								publishProgress("" + progress);
								outputstream.write(dataArray, 0, c);
							}

							// Nothing received (e.g. an empty body) counts as a failed download.
							if (totalSize == 0) {
								throw new IOException("Nothing downloaded");
							}
							outputstream.flush();
							outputstream.close();
							inputstream.close();
							// Reset because totalSize is shared with the next task, which must
							// start counting from zero.
							totalSize = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed or partial download is closed and deleted, so it is fetched again
					// next time and never taken for a downloaded image.
					try {
						inputstream.close();
						outputstream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					new File(path + Bigfrhn.SDCardPath+FolderName+"/"+filename).delete();
					totalSize = 0;
				}
				// onPostExecute works from FolderName and filename, not from this returned URL.
				return MainURL;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {

					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
					try{
						String path = Environment.getExternalStorageDirectory().toString();
						File  file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath+FolderName+"/"+filename);
						if (file.exists()) {
							try{
								// Hides the download button of the page built most recently,
								// because FL_Donload holds that page's view.
								FL_Donload.setVisibility(View.GONE);
								Uri bmpUri = Uri.fromFile(file);
								Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUri);
								myWallpaperManager.setBitmap(bitmap);
								Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
								dia.dismiss();
							}catch (Exception e){
								try {
									dia.dismiss();
									e.printStackTrace();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
							try {
								// Rebuilds the adapter so that the pages reread the file state.
								// The saved position brings the pager back to the same image.
								imageAdapter.notifyDataSetChanged();
								BindData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// No connection or a failed download: nothing to apply.
							dia.dismiss();
						}

					}catch (Exception e){
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		
		
		
		/**
		 * Downloads the image into external storage plus "/" plus FolderName. Its FolderName
		 * already includes SDCardPath, so it is the same place that the set-wallpaper flow reads
		 * from.
		 */
		public class DownloadImage extends AsyncTask<String, String, String> {
			String MainURL;
			String filename,FolderName;
			Bitmap.CompressFormat format;

			public DownloadImage (String url, Bitmap.CompressFormat _format, String _filename, String _FolderName) {
				MainURL = url;
				format = _format;
				filename = _filename;
				FolderName = _FolderName;
			}


			@Override
			protected String doInBackground(String... arg0) {
				try {
					if (cd.isConnectingToInternet()) {
						// Like the set-wallpaper task, this skips the network when the file
						// already exists. onPostExecute then still reports "File Downloaded" and
						// rebuilds the pager.
						File file1 = new File(path + "/"+FolderName+"/"+filename);
						if (!file1.exists()) {
							Log.e("Favicon ", "Downloaded ... ");
							dataArray = new byte[1024];
							url = new URL(MainURL);
							urlconnection = url.openConnection();
							urlconnection.connect();
							FileSize = urlconnection.getContentLength();
							inputstream = new BufferedInputStream(url.openStream());
							outputstream = new FileOutputStream(createUserFilePath(FolderName,filename));

							int c = 0;
							while ((c = inputstream.read(dataArray)) != -1) {
								totalSize = totalSize + c;
								int progress = (int) ((totalSize * 100L) / FileSize);
								publishProgress("" + progress);
								outputstream.write(dataArray, 0, c);
							}

							// Nothing received (e.g. an empty body) counts as a failed download.
							if (totalSize == 0) {
								throw new IOException("Nothing downloaded");
							}
							outputstream.flush();
							outputstream.close();
							inputstream.close();
							totalSize = 0;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed or partial download is closed and deleted, so it is fetched again
					// next time and never taken for a downloaded image.
					try {
						inputstream.close();
						outputstream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					new File(path + "/"+FolderName+"/"+filename).delete();
					totalSize = 0;
				}
				return MainURL;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// The dialog is dismissed first, whatever the outcome, so a failed download
					// closes it without any message.
					dia.dismiss();
					File file = new File(Environment.getExternalStorageDirectory() + "/"+FolderName+"/"+filename);
					if (file.exists()) {
						FL_Donload.setVisibility(View.GONE);
						imageAdapter.notifyDataSetChanged();
						BindData();
						Toast.makeText(getActivity(),"File Downloaded",Toast.LENGTH_LONG).show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

		}


	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clears the items already in the menu so that only this fragment's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.pager_p_main, menu);
		MenuItem item_share = menu.findItem(R.id.action_share);
		MenuItem item_square = menu.findItem(R.id.action_square);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int id = item.getItemId();
		switch (id) {

			case R.id.action_share:

				// Share flow: shows the dialog, builds the remote URL of the current image the
				// same way the pages do, then downloads and decodes it off the UI thread.
				showProgress();
				int pos = viewPager.getCurrentItem();
				String FileName;
				String CategoryName = appPrefs.getCategoryName();
				String FontsName = Bigfrhn.arrayListURL.get(pos).getFontsName();
				String ThemeName = Bigfrhn.arrayListURL.get(pos).getThemeName();
				FileName = appPrefs.getTabName().toLowerCase()+"p.jpg";
				
				final URL url;
				try {
					url = new URL(appPrefs.getDownloadURL()+Bigfrhn.Fonts+CategoryName.trim().replaceAll(" ", "%20")
							+"/"+FontsName.trim().replaceAll(" ", "%20")+"/"+ThemeName+"/"+FileName);
					// Fetched on a background thread; the share runs back on the UI thread.
					final Activity activity = getActivity();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								InputStream in = url.openConnection().getInputStream();
								Bitmap bitmap;
								try {
									// Decoding runs inside try so that the stream is closed in
									// finally, even if decodeStream throws.
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									in.close();
								}
								// The result is checked for null below, before any share intent is
								// built.
								final Uri bmpUri = Bigfrhn.getUriFromBitmap(bitmap);
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A null Uri shows "Share Fail". Both branches dismiss the
										// dialog before leaving.
										if (bmpUri != null) {
											Intent shareIntent = new Intent();
											shareIntent.setAction(Intent.ACTION_SEND);
											shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
											shareIntent.setType("*/*");
											shareIntent.putExtra(Intent.EXTRA_TEXT,  "Download App From here : https://play.google.com/store/apps/details?id="+ activity.getPackageName());
											dia.dismiss();
											activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
										} else {
											Toast.makeText(activity,"Share Fail", Toast.LENGTH_LONG).show();
											dia.dismiss();
										}
									}
								});
							}catch(IOException e){
								// A network failure only dismisses the dialog and logs the error.
								// No message is shown to the user.
								dia.dismiss();
								e.printStackTrace();
							}
						}
					}).start();
				} catch (MalformedURLException e) {
					// A malformed URL is reported here, before any thread starts.
					dia.dismiss();
					e.printStackTrace();
				}

				break;

			case R.id.action_square:
				// Closes this activity, opens Chcfuck and saves the current position and the
				// fragment name to preferences. It then applies the slide transition.
				getActivity().finish();
				Intent intent = new Intent(getActivity(), Chcfuck.class);
				startActivity(intent);
				int sqPos = viewPager.getCurrentItem();
				appPrefs.setPipId(""+sqPos);
				appPrefs.setFragment("SquareImagePrev");
				// Activity transition
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			default:
				break;
		}

		// Returns the superclass result for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		try {
			// Hides the right arrow on the last page and the left arrow on the first page. For
			// example, with 10 pages, position 9 hides the right arrow, and position 0 hides the
			// left one.
			if(position == viewPager.getAdapter().getCount()-1){
				img_right.setVisibility(View.GONE);

			}else{
				img_right.setVisibility(View.VISIBLE);

			}

			if(position == 0){
				img_left.setVisibility(View.GONE);

			}else{
				img_left.setVisibility(View.VISIBLE);

			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
