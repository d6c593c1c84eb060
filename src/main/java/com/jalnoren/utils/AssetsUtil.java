/*
 * Static helpers that open files through the context's AssetManager and copy them to disk, read
 * them as UTF-8 text or decode them as bitmaps. Every copy goes through copyAssetFile, which
 * streams one asset into one file. copyAssetDirToFile recurses over asset folders and calls
 * copyAssetFile for each file it reaches. IOExceptions are caught, printed through KidsLogUtil and
 * returned as false or null.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.utils.log.KidsLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and copies files from the APK's assets.
 */
public final class AssetsUtil {

    private AssetsUtil() {
    }

    /**
     * Copies one asset file to dir/name, creating dir. Returns false on failure.
     */
    public static boolean copy(Context context, String assetPath, String dir, String name) {
        File target = new File(dir, name);
        return copyAssetFile(context.getAssets(), assetPath, target);
    }

    private static boolean copyAssetFile(AssetManager assets, String assetPath, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder can't be made, opening the
            // FileOutputStream throws and the method returns false.
            parent.mkdirs();
        }
        // try-with-resources closes both streams even when the copy fails; an existing target file
        // is overwritten.
        try (InputStream is = assets.open(assetPath); OutputStream os = new FileOutputStream(target)) {
            IOUtil.copyLarge(is, os);
            return true;
        } catch (IOException e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * Copies an asset folder (recursively) or a single asset file to targetPath.
     */
    public static boolean copyAssetDirToFile(Context context, String assetDir, String targetPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] children = assets.list(assetDir);
            // AssetManager.list returns an empty array for a plain file, so that path is copied as
            // one file; a path that does not exist also lands here and fails when it is opened.
            if (children == null || children.length == 0) {
                return copyAssetFile(assets, assetDir, new File(targetPath));
            }
            File dir = new File(targetPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // Example: "web" with children "index.html" and "js" copies web/index.html to
            // targetPath/index.html, then recurses into web/js. The first child that fails stops
            // the loop and returns false, and files already copied stay in place.
            for (String child : children) {
                if (!copyAssetDirToFile(context, assetDir + "/" + child, targetPath + File.separator + child)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * The asset as UTF-8 text, or null when it can't be read.
     */
    public static String getAssetsContent(Context context, String assetPath) {
        try (InputStream is = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            IOUtil.copyLarge(is, bos);
            // The whole asset is held in memory before it is decoded as UTF-8.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            KidsLogUtil.printStackTrace(e);
            return null;
        }
    }

    public static Bitmap decodeBitmapFromAssets(Context context, String assetPath) {
        return decodeBitmapFromAssets(context, assetPath, null);
    }

    /**
     * Null when the asset is missing or can't be decoded.
     */
    public static Bitmap decodeBitmapFromAssets(Context context, String assetPath, BitmapFactory.Options options) {
        try (InputStream is = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            KidsLogUtil.printStackTrace(e);
            return null;
        }
    }

    public static Bitmap decodeBitmapFromAssetWithSampleSize(Context context, String assetPath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inSampleSize 2, only every second pixel in each direction is decoded, so the bitmap
        // has half the width and height; a value of 1 or less decodes at full size.
        options.inSampleSize = inSampleSize;
        return decodeBitmapFromAssets(context, assetPath, options);
    }
}
