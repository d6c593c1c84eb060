/*
 * Extracts a zip archive entry by entry into a target folder, creating that folder and any missing
 * parent folders, and streams each file's bytes through IOUtil.copyLarge. Before anything is
 * written for an entry, its canonical path is checked against the target's, so a name such as
 * "../x" aborts the extraction with an IOException.
 */
package com.jalnoren.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files. Entries whose path would leave the target folder are refused.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
        unzipFile(new File(zipFileString), new File(outPathString));
    }

    public static void unzipFile(File zipFile, File outDir) throws IOException {
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("can't create " + outDir);
        }
        // The trailing separator keeps a sibling folder such as "out2" from passing the prefix
        // test for "out".
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(target))) {
                        // copyLarge reads only until the current entry ends and leaves zis open,
                        // so the loop can go on; only the file stream is closed here.
                        IOUtil.copyLarge(zis, os);
                    }
                }
                zis.closeEntry();
            }
        }
    }
}
