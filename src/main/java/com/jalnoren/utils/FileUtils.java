/*
 * Static file operations on java.io.File. getFileByPath turns path strings into File objects, and
 * each String overload forwards to its File form. Folders are handled by recursion: copy and
 * delete call themselves for each child. moveFile is a copy followed by a delete. Failures come
 * back as false, null or -1.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Methods return false instead of throwing on I/O failure.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Asked when the target of a copy or move already exists: true replaces it, false keeps it and
     * skips the file. A null listener replaces.
     */
    public interface OnReplaceListener {
        boolean onReplace(File srcFile, File destFile);
    }

    private static File getFileByPath(String filePath) {
        // TextUtils.isEmpty treats null and "" alike; both give a null File, which every File form
        // turns into false, null or -1.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistsDir(File file) {
        // An existing path passes only if it is a folder; a file with that name gives false and is
        // left in place.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createOrExistsFile(String filePath) {
        return createOrExistsFile(getFileByPath(filePath));
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing folder at the path gives false, because only a regular file counts.
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes an existing file first, then creates an empty one.
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        return createOrExistsFile(file);
    }

    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file counts as deleted.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Errors while emptying the folder are ignored here; if children remain, file.delete()
            // returns false, and that becomes the result.
            deleteAllInDir(file);
        }
        return file.delete();
    }

    public static boolean deleteAllInDir(String dirPath) {
        return deleteAllInDir(getFileByPath(dirPath));
    }

    /**
     * Empties a folder but keeps it.
     */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                // Because of &=, the remaining entries are still deleted after a failure, but a
                // single failure makes the result false.
                ok &= delete(f);
            }
        }
        return ok;
    }

    /**
     * Size of a file, or the summed size of a folder's files; -1 for a missing file.
     */
    public static long getLength(File file) {
        if (file == null || !file.exists()) {
            return -1;
        }
        if (file.isFile()) {
            return file.length();
        }
        long len = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                long l = getLength(f);
                // Only positive sizes are added, so empty files and empty subfolders add nothing;
                // an empty folder gives 0, not -1.
                if (l > 0) {
                    len += l;
                }
            }
        }
        return len;
    }

    public static boolean copy(String srcPath, String destPath) {
        return copy(getFileByPath(srcPath), getFileByPath(destPath), null);
    }

    /**
     * Copies a file or a whole folder.
     */
    public static boolean copy(File src, File dest, OnReplaceListener listener) {
        if (src == null || dest == null || !src.exists()) {
            return false;
        }
        if (src.isDirectory()) {
            if (!createOrExistsDir(dest)) {
                return false;
            }
            File[] files = src.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Stops at the first child that fails and leaves the files already copied in
                    // dest.
                    if (!copy(f, new File(dest, f.getName()), listener)) {
                        return false;
                    }
                }
            }
            return true;
        }
        if (dest.exists()) {
            // A listener that answers false skips this file, yet the copy still reports success.
            if (listener != null && !listener.onReplace(src, dest)) {
                return true;
            }
            // A folder that still holds files cannot be deleted this way, so copying a file onto
            // it returns false.
            if (!dest.delete()) {
                return false;
            }
        }
        if (!createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dest)) {
            IOUtil.copyLarge(is, os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copy, then delete the source.
     */
    public static boolean moveFile(File src, File dest, final OnReplaceListener listener) {
        // The one-element array lets the anonymous listener record a skip that this method can
        // read after copy returns.
        final boolean[] skipped = {false};
        OnReplaceListener tracking = listener == null ? null : new OnReplaceListener() {
            @Override
            public boolean onReplace(File srcFile, File destFile) {
                boolean replace = listener.onReplace(srcFile, destFile);
                if (!replace) {
                    skipped[0] = true;
                }
                return replace;
            }
        };
        // If any file was kept at the target, the source is not deleted and the move still returns
        // true; for a folder, one skipped file keeps the whole source folder. With a null listener
        // nothing can be skipped, so every successful copy is followed by deleting the source.
        return copy(src, dest, tracking) && (skipped[0] || delete(src));
    }

    /**
     * Whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readTxt(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            IOUtil.copyLarge(is, bos);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8).
     */
    public static boolean writeTxt(String filePath, String content) {
        File file = getFileByPath(filePath);
        if (!createOrExistsFile(file)) {
            return false;
        }
        // Opened with append set to false, so old content is cut away; null content leaves an
        // empty file and still returns true.
        try (OutputStream os = new FileOutputStream(file, false)) {
            if (content != null) {
                os.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
