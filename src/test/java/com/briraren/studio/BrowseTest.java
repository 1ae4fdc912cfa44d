/*
 * Robolectric tests that drive the app from its home screen through the NameArt store, its letter
 * tabs, the image pagers and the top collections. They assert on the screens shown, the server's
 * request log, files written under external storage, the wallpaper and share intents. Every test
 * begins with start(), then moves on by clicking views and by choosing options-menu items through
 * menu(). Waits go through host.runUntil with a timeout. Checks of what was fetched record the
 * log's line count first and then pass it to served().
 */
package com.briraren.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Bartfda.Bernhgar.Bellkieci;
import com.briraren.studio.Bartfda.Bernhgar.Bello;
import com.briraren.studio.Bartfda.Bernhgar.Benjkny;
import com.briraren.studio.Bartfda.Bernhgar.Bennett;
import com.briraren.studio.Bartfda.Bernhgar.Bensinger;
import com.briraren.studio.Bartfda.Bernhgar.Beppu;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Bilander.Samlex;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Rafael.Aenza.Francine;
import com.briraren.studio.Rafael.Aenza.Pierrjkloe;
import com.briraren.studio.Rafael.Jogfgdsh.Dickoldk;
import com.briraren.studio.Rafael.Jogfgdsh.Jennghifer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void up() throws Exception {
        Host.server();
        // A fresh start has an empty image cache; Picasso's singleton outlives a test.
        Field cache = Picasso.class.getDeclaredField("cache");
        // The cache field is private, so it is made accessible before it is read from the Picasso
        // instance bound to the test application.
        cache.setAccessible(true);
        ((Cache) cache.get(Picasso.with(RuntimeEnvironment.getApplication()))).clear();
    }

    /**
     * Opens the store and picks Love. Checks its 26 letter tabs and a 20-image grid on letter Z,
     * then the square screen, then portrait again. A preview.webp planted for Friends beforehand
     * must keep the store from requesting Friends' preview.jpg.
     */
    @Test
    public void nameArtStoreShowsLetterTabsInPortraitAndSquare() throws Exception {
        Host host = start();
        File webp = storage("NameArt/Friends/preview.webp");
        webp.getParentFile().mkdirs();
        // JPEG bytes are copied under the .webp name. The final assert then checks that, with this
        // file stored, Friends' preview.jpg is never requested.
        Files.copy(new File(Host.DATA, "NameArt/Friends/preview.jpg").toPath(), webp.toPath());
        // Recording the log's size here lets served(from, …) look only at requests made after this
        // point.
        int from = Host.served().size();
        host.top().findViewById(R.id.menu_photoFrame).performClick();
        // Love's preview being served shows that the store list has loaded its rows.
        assertTrue(host.runUntil(() -> served(from, "GET /data/NameArt/Love/preview.jpg 200"), 30000));
        RecyclerView list = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        assertEquals(2, list.getAdapter().getItemCount());

        row(host, list, "Love").findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Benjkny, 30000));
        SmartTabLayout tabs = host.top().findViewById(R.id.viewpagertab);
        ViewPager pager = host.top().findViewById(R.id.viewpager);
        assertEquals(26, pager.getAdapter().getCount());
        for (int i = 0; i < 26; i++) {
            // Tab i must read the letter 'A' + i, so tab 0 is A and tab 25 is Z.
            assertEquals(String.valueOf((char) ('A' + i)), ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        tabs.getTabAt(25).performClick();
        // After tapping tab 25 (Z), some zpp.jpg must be served from the Script or Bold folder
        // under a numbered theme.
        assertTrue(host.runUntil(() -> served(from, "/data/NameArt/Love/(Script|Bold)/Theme\\d+/zpp.jpg 200"), 30000));
        assertTrue(tab(pager) instanceof Bensinger);
        assertEquals(20, grid(tab(pager)).getAdapter().getItemCount());

        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Bellkieci, 30000));
        // The square screen hosts its own letter pager, and its current tab fragment is a Bello
        // rather than a Bensinger.
        Fragment square = tab(host.top().findViewById(R.id.viewpager));
        assertTrue(square instanceof Bello);
        assertEquals(20, grid(square).getAdapter().getItemCount());
        assertTrue(host.runUntil(() -> served(from, "/data/NameArt/Love/(Script|Bold)/Theme\\d+/asp.jpg 200"), 30000));
        menu(host.top(), R.id.action_portrait);
        assertTrue(host.runUntil(() -> shown(host) instanceof Benjkny, 30000));
        // This looks over every request since from, so Friends' preview was not fetched at any
        // point in the test.
        assertFalse(served(from, "/data/NameArt/Friends/preview.jpg"));
    }

    /**
     * Opens the portrait pager on letter A's second image, where set-as-wallpaper saves ap.jpg and
     * the share menu shares. In the square pager, download saves as.jpg and hides its button, and
     * both FL_Exit and the menu share. The arrows hide at each end, and back lands on the square
     * letter screen.
     */
    @Test
    public void imagePagerDownloadsSharesAndSetsTheWallpaper() throws Exception {
        Host host = start();
        friendsLetters(host);
        RecyclerView letterA = grid(tab(host.top().findViewById(R.id.viewpager)));
        letterA.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Beppu, 30000));
        host.step();
        // The pager opens on the tapped cell, so grid position 1 shows as page 1.
        assertEquals(1, ((ViewPager) host.top().findViewById(R.id.viewPager)).getCurrentItem());
        Samlex second = Bigfrhn.arrayListURL.get(1);
        // Saved images go under NameArt/Friends/<font>/<theme>/ as ap.jpg for portrait and as.jpg
        // for square, as the storage checks below show.
        String dir = "NameArt/Friends/" + second.getFontsName() + "/" + second.getThemeName() + "/";

        // ap.jpg is absent beforehand, so the later size check proves the wallpaper step wrote it.
        assertFalse(storage(dir + "ap.jpg").exists());
        page(host).findViewById(R.id.FL_Exit).performClick();
        // The confirmation is the latest dialog, and its confirm button starts fetching and
        // setting the wallpaper.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // The bitmap is set only after the image is fetched, so the shadow's system wallpaper is
        // polled instead of checked right after the tap.
        assertTrue(host.runUntil(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 30000));
        assertTrue(storage(dir + "ap.jpg").length() > 0);
        menu(host.top(), R.id.action_share);
        assertSharedLater();

        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Bennett, 30000));
        host.step();
        View download = page(host).findViewById(R.id.FL_Donload);
        // The square pager offers download while as.jpg is not yet stored.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // Both must hold on the page now on screen: the file has bytes, and its download button is
        // gone.
        assertTrue(host.runUntil(() -> storage(dir + "as.jpg").length() > 0
                && page(host).findViewById(R.id.FL_Donload).getVisibility() == View.GONE, 30000));
        // In the square pager FL_Exit shares rather than setting the wallpaper, so the same share
        // check follows.
        page(host).findViewById(R.id.FL_Exit).performClick();
        assertSharedLater();
        menu(host.top(), R.id.action_share);
        assertSharedLater();

        ViewPager pager = host.top().findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // On the last page the right arrow is hidden.
        assertEquals(View.GONE, host.top().findViewById(R.id.img_right).getVisibility());
        pager.setCurrentItem(0);
        // Back on page 0 the left arrow hides and the right one shows again.
        assertEquals(View.GONE, host.top().findViewById(R.id.img_left).getVisibility());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.img_right).getVisibility());

        // Back from the square pager returns to the square letter screen, not the portrait one.
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> shown(host) instanceof Bellkieci, 30000));
    }

    /**
     * Checks, in portrait and then in square, that the letter grid's tab is a child of the
     * fragment in MainContainer. It also checks that a grid cell showing a stored image keeps it.
     */
    @Test
    public void letterPagesAreNestedAndKeepTheirLocalImages() throws Exception {
        Host host = start();
        friendsLetters(host);
        assertEquals(shown(host), tab(host.top().findViewById(R.id.viewpager)).getParentFragment());
        assertLocalImageKept(host, grid(tab(host.top().findViewById(R.id.viewpager))), "ap.jpg");

        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Bellkieci, 30000));
        host.step();
        assertEquals(shown(host), tab(host.top().findViewById(R.id.viewpager)).getParentFragment());
        assertLocalImageKept(host, grid(tab(host.top().findViewById(R.id.viewpager))), "as.jpg");
    }

    /** From home through the NameArt store to the Friends category's letter tabs in portrait. */
    private static void friendsLetters(Host host) {
        host.top().findViewById(R.id.menu_photoFrame).performClick();
        host.step();
        row(host, host.top().findViewById(R.id.RecyclerLiveWallpaper), "Friends").findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Benjkny, 30000));
        host.step();
    }

    /** Row 1's holder, rebound to row 0 (image on disk) while row 1's image still loads, keeps row 0's image. */
    private void assertLocalImageKept(Host host, RecyclerView grid, String name) throws Exception {
        Samlex first = Bigfrhn.arrayListURL.get(0);
        String path = "NameArt/Friends/" + first.getFontsName() + "/" + first.getThemeName() + "/" + name;
        storage(path).getParentFile().mkdirs();
        // Item 0's image is copied from the server's data into storage, so binding row 0 can load
        // it from disk.
        Files.copy(new File(Host.DATA, path).toPath(), storage(path).toPath());
        // up() runs again so that Picasso's memory cache is empty and row 1's image has to come
        // from the server.
        up();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
        // Binding position 1 starts a server load into this holder. Rebinding it to 0 right away
        // must show the stored image instead.
        grid.getAdapter().bindViewHolder(holder, 1);
        grid.getAdapter().bindViewHolder(holder, 0);
        android.widget.ImageView image = holder.itemView.findViewById(R.id.OurStoreImage);
        android.graphics.drawable.Drawable local = image.getDrawable();
        // Three seconds give row 1's server load time to finish. If that load reached the recycled
        // view, the drawable compared below would change.
        host.runUntil(() -> false, 3000);
        assertEquals(local, image.getDrawable());
    }

    /**
     * Opens the portrait pager on the second image and waits for its spinner to hide. The server
     * then answers that image's portrait and square files with nothing. Setting the wallpaper and
     * the square download must each close their progress dialog, write no file, and leave the
     * download button in place.
     */
    @Test
    public void pagerSpinnersStopAndFailedDownloadsLeaveNoFile() throws Exception {
        Host host = start();
        friendsLetters(host);
        grid(tab(host.top().findViewById(R.id.viewpager))).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Beppu, 30000));
        // A spinner that keeps showing fails this 10-second wait.
        assertTrue(host.runUntil(() -> page(host).findViewById(R.id.circular_progress_bar).getVisibility() == View.GONE, 10000));

        Samlex second = Bigfrhn.arrayListURL.get(1);
        String dir = "NameArt/Friends/" + second.getFontsName() + "/" + second.getThemeName() + "/";
        File portrait = new File(Host.DATA, dir + "ap.jpg");
        File square = new File(Host.DATA, dir + "as.jpg");
        // The original bytes are held in memory so finally can write them back.
        byte[] portraitBytes = Files.readAllBytes(portrait.toPath());
        byte[] squareBytes = Files.readAllBytes(square.toPath());
        // The finally block restores both files even when an assert fails, so later tests read the
        // real images.
        try {
            // The server stand-in now answers both images with an empty body.
            Files.write(portrait.toPath(), new byte[0]);
            Files.write(square.toPath(), new byte[0]);
            page(host).findViewById(R.id.FL_Exit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            // Right after confirming, the latest dialog is the wallpaper's progress dialog.
            // Keeping a reference lets the wait see that exact dialog close.
            android.app.Dialog wallpaperProgress = ShadowDialog.getLatestDialog();
            assertTrue(host.runUntil(() -> !wallpaperProgress.isShowing(), 10000));
            // An empty answer must leave no empty or partial ap.jpg in storage.
            assertFalse(storage(dir + "ap.jpg").exists());

            menu(host.top(), R.id.action_square);
            assertTrue(host.runUntil(() -> shown(host) instanceof Bennett, 30000));
            assertTrue(host.runUntil(() -> page(host).findViewById(R.id.circular_progress_bar).getVisibility() == View.GONE, 10000));
            page(host).findViewById(R.id.FL_Donload).performClick();
            android.app.Dialog downloadProgress = ShadowDialog.getLatestDialog();
            assertTrue(host.runUntil(() -> !downloadProgress.isShowing(), 10000));
            assertFalse(storage(dir + "as.jpg").exists());
            // The download button stays visible, so the download can be tried again.
            assertEquals(View.VISIBLE, page(host).findViewById(R.id.FL_Donload).getVisibility());
        } finally {
            Files.write(portrait.toPath(), portraitBytes);
            Files.write(square.toPath(), squareBytes);
        }
    }

    /** The share's chooser: not started while the UI thread handles the tap, only once the image is fetched; the dialog is closed. */
    private static void assertSharedLater() throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so assertShared can still take it with
        // getNextStartedActivity.
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Null right after the tap shows that the chooser was not started while the click was
        // being handled.
        assertEquals(null, app.peekNextStartedActivity());
        long end = System.currentTimeMillis() + 30000;
        // Each pass idles the main looper for 100 ms so posted results run, and sleeps 20 ms so
        // work on other threads can progress. The loop stops at the first started activity or
        // after 30 seconds.
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If nothing started within the time, assertShared fails on the null chooser.
        assertShared();
        // The dialog shown while the image is fetched must already be closed when the chooser
        // starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the top collections list, goes to the square grid and its pager, and downloads the
     * first image. It then switches to portrait and backs out to the list and then home.
     */
    @Test
    public void topCollectionsOpenThePagerAndGoBack() throws Exception {
        Host host = start();
        host.top().findViewById(R.id.menu_TopWallpaper).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Francine, 30000));
        // The list holds 40 entries. The grid test below relies on this count in subList(loading +
        // 1, 40).
        assertEquals(40, ((RecyclerView) host.top().findViewById(R.id.RecyclerLiveWallpaper)).getAdapter().getItemCount());
        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Pierrjkloe, 30000));
        host.step();
        RecyclerView grid = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Jennghifer, 30000));

        Kalaander first = Bigfrhn.arrayListTopCollection.get(0);
        // Top-collection files are keyed by category, font and theme, named by the lowercased
        // letter plus s for square, so a letter "K" gives ks.jpg.
        File saved = storage("NameArt/" + first.getCategoryName() + "/" + first.getFontsName() + "/"
                + first.getThemeName() + "/" + first.getAlpha().toLowerCase() + "s.jpg");
        host.step();
        View download = page(host).findViewById(R.id.FL_Donload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertTrue(host.runUntil(() -> saved.length() > 0
                && page(host).findViewById(R.id.FL_Donload).getVisibility() == View.GONE, 30000));
        menu(host.top(), R.id.action_portrait);
        // Choosing portrait from the square pager opens the portrait pager, Dickoldk.
        assertTrue(host.runUntil(() -> shown(host) instanceof Dickoldk, 30000));

        // The first back goes from the portrait pager to the list (Francine), and the second
        // leaves it for home.
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> shown(host) instanceof Francine, 30000));
        host.top().onBackPressed();
        assertTrue(host.waitFor(Dave.class, 30000));
    }

    /**
     * Launches the app and fails unless the home activity Dave appears within 30 seconds.
     */
    static Host start() {
        Host host = new Host();
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
        return host;
    }

    static File storage(String path) {
        // Paths are relative to external storage, where the app's NameArt images end up.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Whether the server logged a line matching regex since line from. */
    static boolean served(int from, String regex) {
        // If Host.served() throws or from is past the log's end, the result is false, so a polling
        // wait just keeps trying.
        try {
            List<String> lines = Host.served();
            // The regex is wrapped in .* on both sides, so it may match anywhere in a log line.
            return lines.subList(from, lines.size()).stream().anyMatch(l -> l.matches(".*" + regex + ".*"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The list row whose label (imgDownload) reads label, scrolled into view. */
    static View row(Host host, RecyclerView list, String label) {
        // Each position is scrolled to and stepped so its holder gets laid out. A holder still
        // missing after that would throw rather than be skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.step();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(R.id.imgDownload)).getText().toString())) {
                return row;
            }
        }
        // No matching label in any row fails the test at once.
        throw new AssertionError("no row " + label);
    }

    static void menu(Activity activity, int id) {
        // Passes the item from the shadow's options menu straight to onMenuItemSelected, as a tap
        // on it would. The activity's menu must already exist.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
    }

    static Fragment shown(Host host) {
        // This is the fragment currently placed in MainContainer, or null if there is none.
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private static Fragment tab(ViewPager tabs) {
        // The adapter's getPage gives the fragment at the pager's current index.
        return ((FragmentPagerItemAdapter) tabs.getAdapter()).getPage(tabs.getCurrentItem());
    }

    private static RecyclerView grid(Fragment tab) {
        // A tab's grid is its RecyclerLiveWallpaper, found in the fragment's own view.
        return tab.getView().findViewById(R.id.RecyclerLiveWallpaper);
    }

    /** The image pager's page on screen. */
    private static View page(Host host) {
        // A ViewPager's children are not kept in page order. The page on screen is the child whose
        // left edge equals the current horizontal scroll.
        ViewPager pager = host.top().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static void assertShared() {
        // This consumes the started intent, so each share is checked once.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent that carries the image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The shared URI's path must point to a file with bytes.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    /**
     * In the square pager, the share menu and FL_Exit each start a chooser only after fetching.
     * The same holds for share in the portrait pager.
     */
    @Test
    public void topCollectionsShareFetchesOffTheUiThread() throws Exception {
        Host host = start();
        squarePager(host);
        menu(host.top(), R.id.action_share);
        assertSharedLater();
        page(host).findViewById(R.id.FL_Exit).performClick();
        assertSharedLater();
        menu(host.top(), R.id.action_portrait);
        assertTrue(host.runUntil(() -> shown(host) instanceof Dickoldk, 30000));
        host.step();
        menu(host.top(), R.id.action_share);
        assertSharedLater();
    }

    @Test
    public void topCollectionsFailedDownloadsLeaveNoFileAndCloseTheDialog() throws Exception {
        Host host = start();
        // The pager opens on top-collection item 0, whose image paths are built below without the
        // s or p suffix.
        squarePager(host);
        Kalaander first = Bigfrhn.arrayListTopCollection.get(0);
        String image = "NameArt/" + first.getCategoryName() + "/" + first.getFontsName() + "/"
                + first.getThemeName() + "/" + first.getAlpha().toLowerCase();
        com.briraren.studio.Calumest.Jeankione prefs = new com.briraren.studio.Calumest.Jeankione(RuntimeEnvironment.getApplication());
        // Closing the socket at the end of the try block ends the dropping server's accept loop.
        try (java.net.ServerSocket drops = dropping(new File(Host.DATA, image + "s.jpg"))) {
            // Pointing the app's download base at the dropping server makes every image fetch
            // break off partway through the body.
            prefs.setDownloadURL("http://127.0.0.1:" + drops.getLocalPort() + "/data/");
            page(host).findViewById(R.id.FL_Donload).performClick();
            // The dialog must close even though the download failed.
            assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
            assertFalse(storage(image + "s.jpg").exists());

            menu(host.top(), R.id.action_portrait);
            assertTrue(host.runUntil(() -> shown(host) instanceof Dickoldk, 30000));
            host.step();
            // The portrait wallpaper fetch breaks off the same way and must save no p.jpg.
            setAsWallpaper(host);
            assertFalse(storage(image + "p.jpg").exists());
        }
        // The server lacks the image: no file comes, and the dialog still closes.
        prefs.setDownloadURL("http://127.0.0.1:8089/data/absent/");
        setAsWallpaper(host);
        assertFalse(storage(image + "p.jpg").exists());
    }

    /**
     * Both top-collection pagers must hide the spinner of every page they have laid out.
     */
    @Test
    public void topCollectionsPagersHideEachPagesSpinner() throws Exception {
        Host host = start();
        squarePager(host);
        assertTrue(host.runUntil(() -> spinnersGone(host), 30000));
        menu(host.top(), R.id.action_portrait);
        assertTrue(host.runUntil(() -> shown(host) instanceof Dickoldk, 30000));
        assertTrue(host.runUntil(() -> spinnersGone(host), 30000));
    }

    /**
     * Shows that a grid cell recycled onto a row with a stored image keeps that image after the
     * server's answer for its earlier row arrives.
     */
    @Test
    public void topCollectionsGridKeepsAStoredImageInARecycledCell() throws Exception {
        Host host = start();
        host.top().findViewById(R.id.menu_TopWallpaper).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Francine, 30000));
        int from = Host.served().size();
        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Pierrjkloe, 30000));
        // The cells on screen now load from the server; the rows below are stored already.
        RecyclerView grid = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        // Positions 0 to loading are on screen when the grid opens, so their images come from the
        // server.
        int loading = ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition();
        // Every later row, up to the 40 entries, gets the server's sp.jpg bytes stored as the
        // s.jpg the app saves. Scrolling to those rows therefore finds them on disk.
        for (Kalaander k : Bigfrhn.arrayListTopCollection.subList(loading + 1, 40)) {
            String image = "NameArt/" + k.getCategoryName() + "/" + k.getFontsName() + "/" + k.getThemeName() + "/" + k.getAlpha().toLowerCase();
            storage(image).getParentFile().mkdirs();
            Files.copy(new File(Host.DATA, image + "sp.jpg").toPath(), storage(image + "s.jpg").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        for (int i = 0; i < 8; i++) {
            // Eight scrolls of a quarter height move two screen heights down. This recycles
            // holders that still wait on server loads onto stored rows.
            grid.scrollBy(0, grid.getHeight() / 4);
        }
        java.util.Map<android.widget.ImageView, android.graphics.drawable.Drawable> shown = new java.util.HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.ImageView cell = grid.getChildAt(i).findViewById(R.id.OurStoreImage);
            // Only cells now bound to stored rows, past loading, are recorded with the drawable
            // they show.
            if (grid.getChildAdapterPosition(grid.getChildAt(i)) > loading) {
                shown.put(cell, cell.getDrawable());
            }
        }
        // More than loading sp.jpg answers means every first-screen load has finished. For
        // example, with loading = 7, eight are needed.
        assertTrue(host.runUntil(() -> {
            try {
                List<String> lines = Host.served();
                return lines.subList(from, lines.size()).stream().filter(l -> l.matches(".*sp.jpg 200")).count() > loading;
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        // Ten steps with short sleeps let any late result reach its view before the check.
        for (int i = 0; i < 10; i++) {
            host.step();
            Thread.sleep(20);
        }
        // A non-empty map shows the scroll reached stored rows, so the checks below test
        // something.
        assertFalse(shown.isEmpty());
        for (java.util.Map.Entry<android.widget.ImageView, android.graphics.drawable.Drawable> cell : shown.entrySet()) {
            // assertSame requires the very drawable recorded before, not just an equal image.
            org.junit.Assert.assertSame(cell.getValue(), cell.getKey().getDrawable());
        }
    }

    /** From home to the top collections' square image pager (Jennghifer) on the first image. */
    private static void squarePager(Host host) {
        host.top().findViewById(R.id.menu_TopWallpaper).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Francine, 30000));
        menu(host.top(), R.id.action_square);
        assertTrue(host.runUntil(() -> shown(host) instanceof Pierrjkloe, 30000));
        host.step();
        RecyclerView grid = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.OurStoreImage).performClick();
        assertTrue(host.runUntil(() -> shown(host) instanceof Jennghifer, 30000));
        host.step();
    }

    /** Confirms set-as-wallpaper on the portrait page on screen and waits for its dialog to close. */
    private static void setAsWallpaper(Host host) {
        page(host).findViewById(R.id.FL_Exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // This waits on whichever dialog is latest after confirming, which is the progress dialog.
        assertTrue(host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
    }

    /** A server whose every answer breaks off after the first bytes of image. */
    private static java.net.ServerSocket dropping(File image) throws Exception {
        // copyOf keeps the first 100 bytes of the image.
        byte[] part = java.util.Arrays.copyOf(Files.readAllBytes(image.toPath()), 100);
        // Port 0 lets the system pick a free port, read back later through getLocalPort. The
        // socket listens on loopback only.
        java.net.ServerSocket server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread serve = new Thread(() -> {
            // Closing the server makes accept throw. The catch swallows that, and this check then
            // ends the loop.
            while (!server.isClosed()) {
                // Each connection is closed at the end of the try block, right after the partial
                // body is written.
                try (java.net.Socket s = server.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                    // Reads and drops the request line and headers, up to the blank line that ends
                    // them.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    // The chunk header announces 1000 hex, which is 4096 bytes. Only 100 follow
                    // before the socket closes, so every client sees a truncated body.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\n"
                            + "Transfer-Encoding: chunked\r\n\r\n1000\r\n").getBytes());
                    s.getOutputStream().write(part);
                    s.getOutputStream().flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive after the tests.
        serve.setDaemon(true);
        serve.start();
        return server;
    }

    private static boolean spinnersGone(Host host) {
        ViewPager pager = host.top().findViewById(R.id.viewPager);
        // Fewer than two children means the pager has not yet laid out a neighbour page, so the
        // check waits.
        if (pager == null || pager.getChildCount() < 2) {
            return false;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View spinner = pager.getChildAt(i).findViewById(R.id.circular_progress_bar);
            // A page without a spinner view counts as done. Any page whose spinner is not GONE
            // makes the wait go on.
            if (spinner != null && spinner.getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }
}
