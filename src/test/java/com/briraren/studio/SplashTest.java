/*
 * Checks what app launches leave behind: the /api/setdownload request, preferences, a font zip
 * copied from assets, and database rows that must match the catalogue.json served from Host.DATA.
 * The field logged marks the server log's length; it is set in setup and reset before later
 * launches, so served and count only look at newer lines. Tests that change the server's data
 * restore catalogue.json in a finally block, because every test shares the same DATA folder.
 * assertStored compares the database with a catalogue, and assertTop checks
 * Bigfrhn.arrayListTopCollection against the stored category/font pairs. A last test covers
 * Bigfrhn.unzip together with isFileFound.
 */
package com.briraren.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Belkho.Uptonl;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final File CATALOGUE = new File(Host.DATA, "catalogue.json");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index into the server log's lines; served and count ignore everything before it.
     */
    private int logged;

    @Before
    public void up() throws Exception {
        Host.server();
        logged = Host.served().size();
    }

    @Test
    public void firstRunReachesHome() throws Exception {
        Host host = new Host();
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
        // Exactly one setdownload request carries this app's id, and no other setdownload request
        // was made.
        assertEquals(1, served(host, "POST /api/setdownload 200 aId=com.briraren.studio"));
        assertEquals(1, count("POST /api/setdownload"));

        Jeankione pref = new Jeankione(app);
        // On first run the preferences are filled from the app's string resources.
        assertEquals(app.getString(R.string.download_url), pref.getDownloadURL());
        assertEquals(app.getString(R.string.catalogue_file), pref.getFileName());
        assertEquals(app.getString(R.string.save_dir), pref.getSaveDirURL());

        // The Chalk zip in the temp folder must match the app's asset data/Chalk.zip byte for
        // byte.
        File copy = new File(Environment.getExternalStorageDirectory() + pref.getSaveDirURL() + "Fonts/temp/Chalk.zip");
        try (InputStream in = app.getAssets().open("data/Chalk.zip")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(CATALOGUE.toPath()), "UTF-8"));
        assertStored(catalogue);
        assertTop();
    }

    @Test
    public void laterRunAddsOnlyWhatIsNew() throws Exception {
        Host first = new Host();
        first.launch();
        assertTrue(first.waitFor(Dave.class, 30000));
        byte[] given = Files.readAllBytes(CATALOGUE.toPath());
        try {
            JSONObject catalogue = new JSONObject(new String(given, "UTF-8"));
            // Adds a Birthday category with two fonts and one new store font. The later launch
            // must then store both the original entries and these additions.
            catalogue.getJSONArray("NameArt").put(new JSONObject("{\"CategoryName\":\"Birthday\",\"Fonts\":[\"Script\",\"Gothic\"]}"));
            catalogue.getJSONArray("FontStore").put(new JSONObject("{\"Font\":\"Gothic\"}"));
            Files.write(CATALOGUE.toPath(), catalogue.toString().getBytes("UTF-8"));
            // Resets the mark and clears the static top collection, so only the later launch's
            // requests and top entries are measured.
            logged = Host.served().size();
            Bigfrhn.arrayListTopCollection.clear();

            Host later = new Host();
            later.launch();
            // Checked before waitFor, so the top collection must already be filled once the
            // launcher activity's setup returns.
            assertTop();
            assertTrue(later.waitFor(Dave.class, 30000));
            // Waits until an Uptonl service started through Host.step has stopped itself, so the
            // database is read only after that work ends.
            assertTrue(later.runUntil(() -> later.services.stream().anyMatch(s ->
                    s.get() instanceof Uptonl && shadowOf(s.get()).isStoppedBySelf()), 30000));
            assertStored(catalogue);
            assertEquals(1, served(later, "GET /data/catalogue.json"));
            // A later run fetches the catalogue once and sends no setdownload request.
            assertEquals(0, count("POST /api/setdownload"));
        } finally {
            Files.write(CATALOGUE.toPath(), given);
        }
    }

    @Test
    public void offlineOpensHomeWithoutRequests() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as a disconnected Wi-Fi connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Host host = new Host();
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
        // Keeps stepping for another second of real time so a delayed request would reach the log;
        // the false condition means the result is ignored.
        host.runUntil(() -> false, 1000);
        assertEquals(List.of(), Host.served().subList(logged, Host.served().size()));
    }

    @Test
    public void firstRunWithoutCatalogueStillOpensHome() throws Exception {
        File away = new File(Host.DATA, "catalogue.json.away");
        // Moving the catalogue away makes its GET answer 404. Home must still open, with no
        // NameArt master rows stored.
        Files.move(CATALOGUE.toPath(), away.toPath());
        try {
            Host host = new Host();
            host.launch();
            assertTrue(host.waitFor(Dave.class, 30000));
            assertEquals(1, served(host, "GET /data/catalogue.json 404"));
            Eddielbert db = new Eddielbert(app);
            assertEquals(0, db.getNameArtMasterSize());
            db.close();
        } finally {
            Files.move(away.toPath(), CATALOGUE.toPath());
        }
    }

    @Test
    public void fontZipUnzipsWhereIsFileFoundLooks() throws Exception {
        // The zip holds a directory entry, a file and a nested file, each file containing its own
        // entry name as bytes.
        Bigfrhn.SDCardPath = "/NameArt/";
        File zip = new File(app.getCacheDir(), "Ink.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"Ink/", "Ink/a.png", "Ink/sub/b.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        Bigfrhn.unzip(zip, Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + Bigfrhn.AssFonts);
        // isFileFound accepts the folder with or without a trailing slash. It finds b.png only in
        // Ink/sub, not in its parent folder.
        assertTrue(Bigfrhn.isFileFound(Bigfrhn.AssFonts + "Ink", "a.png"));
        assertTrue(Bigfrhn.isFileFound(Bigfrhn.AssFonts + "Ink/", "a.png"));
        assertTrue(Bigfrhn.isFileFound(Bigfrhn.AssFonts + "Ink/sub", "b.png"));
        assertFalse(Bigfrhn.isFileFound(Bigfrhn.AssFonts + "Ink", "b.png"));
        // b.png is read back from /NameArt/Fonts/Ink/sub, so unzip kept the nested path and
        // AssFonts resolves to Fonts/ under SDCardPath.
        assertEquals("Ink/sub/b.png", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory()
                + "/NameArt/Fonts/Ink/sub/b.png").toPath())));
    }

    /** How many requests the server logged since the test's mark, waiting up to 5 s for the first. */
    private int served(Host host, String request) {
        // Waits up to 5 s of real time for a first match, then returns the count anyway, so a
        // timeout gives 0.
        host.runUntil(() -> count(request) > 0, 5000);
        return count(request);
    }

    /**
     * Counts lines after the mark by prefix, so "GET /data/catalogue.json" matches both 200 and
     * 404 lines. IOException is rethrown unchecked so count can be called inside lambdas.
     */
    private int count(String request) {
        try {
            List<String> lines = Host.served();
            return (int) lines.subList(logged, lines.size()).stream().filter(l -> l.startsWith(request)).count();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds sorted "Category/Font" pairs from NameArt, for example Birthday with Script and
     * Gothic giving Birthday/Gothic and Birthday/Script. It also collects FontStore names. The
     * database must hold the same pairs, as many master rows as pairs, and the same store names.
     */
    private void assertStored(JSONObject catalogue) throws Exception {
        List<String> pairs = new ArrayList<>(), store = new ArrayList<>();
        JSONArray nameArt = catalogue.getJSONArray("NameArt"), fontStore = catalogue.getJSONArray("FontStore");
        for (int i = 0; i < nameArt.length(); i++) {
            JSONArray fonts = nameArt.getJSONObject(i).getJSONArray("Fonts");
            for (int j = 0; j < fonts.length(); j++) {
                pairs.add(nameArt.getJSONObject(i).getString("CategoryName") + "/" + fonts.getString(j));
            }
        }
        for (int i = 0; i < fontStore.length(); i++) {
            store.add(fontStore.getJSONObject(i).getString("Font"));
        }
        Collections.sort(pairs);
        Collections.sort(store);
        Eddielbert db = new Eddielbert(app);
        List<String> stored = db.getAllFontsStoreName();
        Collections.sort(stored);
        assertEquals(pairs, pairs(db));
        assertEquals(pairs.size(), db.getNameArtMasterSize());
        assertEquals(store, stored);
        db.close();
    }

    /** The top collection holds 10 themes per stored pair, at most 100, each a real pair. */
    private void assertTop() {
        Eddielbert db = new Eddielbert(app);
        List<String> pairs = pairs(db);
        db.close();
        assertEquals(Math.min(100, 10 * pairs.size()), Bigfrhn.arrayListTopCollection.size());
        HashSet<String> top = new HashSet<>();
        for (Kalaander k : Bigfrhn.arrayListTopCollection) {
            top.add(k.getCategoryName() + "/" + k.getFontsName());
        }
        assertTrue(pairs.containsAll(top));
        if (10 * pairs.size() <= 100) {
            assertEquals(pairs.size(), top.size());
        }
    }

    /**
     * Walks each stored category's themes, asserting that each theme's category matches its
     * parent, and returns the pairs sorted for comparison.
     */
    private static List<String> pairs(Eddielbert db) {
        List<String> pairs = new ArrayList<>();
        for (Jexand c : db.getAllCategoryName()) {
            for (Jexand f : db.getAllThemeByCategoryName(c.getCategoryName())) {
                assertEquals(c.getCategoryName(), f.getCategoryName());
                pairs.add(c.getCategoryName() + "/" + f.getFonts());
            }
        }
        Collections.sort(pairs);
        return pairs;
    }
}
