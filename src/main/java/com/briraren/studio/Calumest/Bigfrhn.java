/*
 * Gathers process-wide static values (ad ids, path parts, a position index and shared lists) plus
 * file helpers that work under external storage joined with SDCardPath. isFileFound answers the
 * editor's preview checks, getUriFromBitmap writes a shareable JPEG, and unzip expands an archive
 * into a folder.
 */
package com.briraren.studio.Calumest;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.briraren.studio.Bilander.Brookander;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Bilander.Samlex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Bigfrhn {

    // Ad ids: plain ids for the ad stand-ins in stubs/java.
    public static String AM_BANNER_ON_HOME = "am-banner-home";
    public static String AM_NATIVE_BIG_HOME = "am-native-big-home";
    public static String BG_Native_KEY = "fb-native";
    public static String FB_INTERSTITIAL_KEY = "fb-interstitial";
    public static String TestDeviceFB = "test-device-fb";
    public static String TestDeviceID = "test-device";

    // Path parts: Fonts and FontStore under the download URL, AssFonts under SDCardPath.
    public static String Fonts = "NameArt/";
    public static String FontStore = "FontStore/";
    public static String AssFonts = "Fonts/";
    /**
     * Empty, so root() is the external storage directory itself; a non-empty value needs a leading
     * slash to form a sub-path.
     */
    public static String SDCardPath = "";

    public static int Pos = 0;

    public static ArrayList<String> arrayListThemeName = new ArrayList<>();
    public static ArrayList<Kalaander> arrayListTopCollection = new ArrayList<>();
    public static ArrayList<Samlex> arrayListURL = new ArrayList<>();
    public static ArrayList<Brookander> assetArrayList = new ArrayList<>();

    private static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + SDCardPath;
    }

    /**
     * Builds root + folder + "/" + file; with AssFonts this gives, for example, "Fonts/" + "abc" +
     * "/preview.jpg".
     */
    public static boolean isFileFound(String folder, String file) {
        return new File(root() + folder + "/" + file).exists();
    }

    /**
     * Overwrites share.jpg in the root folder on each call, so a later share replaces the earlier
     * image. Returns null for a null bitmap, a failed compression or an IOException.
     */
    public static Uri getUriFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File dir = new File(root());
            // The result of mkdirs is ignored because it also returns false when the folder
            // already exists.
            dir.mkdirs();
            File file = new File(dir, "share.jpg");
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return written ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry names are resolved against targetDirectory, folders are created as needed, and
     * existing files with the same name are overwritten.
     */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        File target = new File(targetDirectory);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(target, ze.getName());
                // A file entry may come before any entry for its folder, so the parent folder is
                // created for files too.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                dir.mkdirs();
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, and
                    // getNextEntry then moves on to the next entry.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
