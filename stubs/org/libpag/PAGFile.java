// Stand-in for libpag (org.libpag.PAGFile; the native decoder cannot load on a JVM): Load reads the
// file's bytes (from a path, an "assets://" path, the assets or memory) and keeps them; nothing is
// decoded. Load gives null when nothing could be read.
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PAGFile extends PAGComposition {
    private final byte[] data;
    private final String path;

    private PAGFile(byte[] data, String path) {
        this.data = data;
        this.path = path;
    }

    public static PAGFile Load(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new PAGFile(bytes.clone(), "");
    }

    public static PAGFile Load(String path) {
        if (path == null) return null;
        try {
            return create(Files.readAllBytes(Paths.get(path)), path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null) return null;
        try (InputStream in = manager.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return create(out.toByteArray(), "assets://" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    private static PAGFile create(byte[] bytes, String path) {
        return bytes.length == 0 ? null : new PAGFile(bytes, path);
    }

    public String path() {
        return path;
    }

    /** Size of the file's data in bytes. */
    public int byteSize() {
        return data.length;
    }
}
