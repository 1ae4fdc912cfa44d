/*
 * Launches the app through a fresh Host before each test and waits for Dave, then checks home
 * navigation, how a recycled store row binds its image, and the more-apps grid filled from the
 * local server. Fragment screens are identified by what sits in R.id.MainContainer (shown()), and
 * activity screens by host.top(). The static menu items Dave.nav_MoreApp1 and nav_MoreApp2 are
 * cleared before each launch, so the more-apps checks only see values set by the current launch.
 */
package com.briraren.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Byronlen.Gracillen.Marklen;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.John.Barert;
import com.briraren.studio.John.Martkjy;
import com.briraren.studio.John.Truked;
import com.briraren.studio.Rafael.Aenza.Francine;
import com.briraren.studio.Rafael.Bejhfgrn.Graham;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Each test instance gets its own Host, so the activity stack and log start empty.
     */
    private final Host host = new Host();

    @Before
    public void up() throws Exception {
        Host.server();
        Dave.nav_MoreApp1 = Dave.nav_MoreApp2 = null;
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
    }

    @Test
    public void homeOpensItsFourScreens() {
        assertTrue(shown() instanceof Barert);
        // Both ids swap the fragment inside Dave. Back then returns to Barert in the same activity
        // instance, which assertSame confirms.
        int[] ids = {R.id.menu_photoFrame, R.id.menu_HDWallpaper};
        Class<?>[] stores = {Truked.class, Martkjy.class};
        for (int i = 0; i < 2; i++) {
            Activity dave = host.top();
            dave.findViewById(ids[i]).performClick();
            host.step();
            assertTrue(stores[i].isInstance(shown()));
            dave.onBackPressed();
            host.step();
            assertSame(dave, host.top());
            assertTrue(shown() instanceof Barert);
        }
        // This item starts a separate activity, Graham, so waitFor is used instead of a single
        // step. The stored fragment preference then reads "Portrait".
        host.top().findViewById(R.id.menu_TopWallpaper).performClick();
        assertTrue(host.waitFor(Graham.class, 30000));
        assertEquals("Portrait", new Jeankione(host.top()).getFragment());
        assertTrue(host.runUntil(() -> shown() instanceof Francine, 30000));
        host.top().onBackPressed();
        assertTrue(host.waitFor(Dave.class, 30000));
        host.top().findViewById(R.id.menu_Gradient).performClick();
        assertTrue(host.waitFor(Marklen.class, 30000));
        // After every screen has been visited, the static Barert.nativeAd is expected to be null.
        assertNull(Barert.nativeAd);
    }

    @Test
    public void nameArtStoreKeepsAStoredPreviewOnARecycledRow() throws Exception {
        // Friends gets a stored preview.webp, copied from the server's jpg. Love's remote preview
        // is removed from Picasso's cache, so it must be fetched again and is still loading when
        // its holder is rebound.
        File webp = BrowseTest.storage("NameArt/Friends/preview.webp");
        webp.getParentFile().mkdirs();
        Files.copy(new File(Host.DATA, "NameArt/Friends/preview.jpg").toPath(), webp.toPath());
        Picasso.with(host.top()).invalidate(new Jeankione(host.top()).getDownloadURL() + "NameArt/Love/preview.jpg");
        int from = Host.served().size();
        host.top().findViewById(R.id.menu_photoFrame).performClick();
        host.step();
        // Love's holder, its remote preview still loading, is bound again for Friends, stored here.
        RecyclerView list = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        TextView label = holder.itemView.findViewById(R.id.imgDownload);
        assertEquals("Love", label.getText().toString());
        // Rebinds position 0's holder to position 1 directly, the way a recycled row would be
        // rebound.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("Friends", label.getText().toString());
        ImageView image = holder.itemView.findViewById(R.id.OurStoreImage);
        Drawable stored = image.getDrawable();
        assertTrue(host.runUntil(() -> BrowseTest.served(from, "GET /data/NameArt/Love/preview.jpg 200"), 30000));
        // The result is ignored on purpose because the expected outcome is no change. After Love's
        // late response, assertSame shows Friends' stored preview was not replaced.
        host.runUntil(() -> image.getDrawable() != stored, 2000);
        assertSame(stored, image.getDrawable());
    }

    @Test
    public void moreAppsShowServersOtherApps() throws Exception {
        Activity dave = host.top();
        View grid = dave.findViewById(R.id.outApp);
        RecyclerView apps = dave.findViewById(R.id.RecyclerMoreApp);
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(apps.getAdapter());
        // uptimeMillis here only advances as step() idles the looper, 100 ms at a time. The bound
        // of 1800 to 1999 therefore accepts the grid appearing 18 or 19 steps after the mark.
        long opened = SystemClock.uptimeMillis();
        assertTrue(host.runUntil(() -> grid.getVisibility() == View.VISIBLE, 30000));
        long waited = SystemClock.uptimeMillis() - opened;
        assertTrue(waited >= 1800 && waited < 2000);
        String[] names = {"Sample One", "Sample Two", "Sample Three"};
        assertTrue(host.runUntil(() -> apps.getChildCount() == 3, 30000));
        for (int i = 0; i < 3; i++) {
            TextView name = apps.getChildAt(i).findViewById(R.id.text_horizontal_image);
            assertEquals(names[i], name.getText().toString());
        }
        // Icons load asynchronously, so this waits until all three ImageViews have drawables and
        // then checks that each icon was fetched from the server.
        assertTrue(host.runUntil(() -> {
            for (int i = 0; i < 3; i++) {
                if (((ImageView) apps.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 30000));
        for (String icon : new String[] {"one", "two", "three"}) {
            assertTrue(Host.served().contains("GET /data/icons/" + icon + ".png 200"));
        }
        // Launch also fills the first two apps into the static menu items, whose titles start with
        // those apps' names.
        assertTrue(Dave.nav_MoreApp1.getTitle().toString().startsWith("Sample One"));
        assertTrue(Dave.nav_MoreApp2.getTitle().toString().startsWith("Sample Two"));

        // Both the icon click and the menu item open an ACTION_VIEW intent whose id query
        // parameter is the app's package.
        apps.getChildAt(2).findViewById(R.id.image).performClick();
        assertStorePage("com.example.sample.three");
        dave.onOptionsItemSelected(Dave.nav_MoreApp2);
        assertStorePage("com.example.sample.two");
    }

    /**
     * Takes the next started-activity intent from Robolectric's queue. Host.step() drains that
     * same queue, so this must run before any further step.
     */
    private void assertStorePage(String pkg) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(pkg, intent.getData().getQueryParameter("id"));
    }

    /**
     * Casts the top activity to AppCompatActivity and returns whatever fragment currently sits in
     * R.id.MainContainer.
     */
    private Fragment shown() {
        return ((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }
}
