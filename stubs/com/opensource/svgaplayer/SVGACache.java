// Stand-in for SVGAPlayer's SVGACache: cache keys (MD5 of the source) and per-key cache folders
// under the directory set by SVGAParser (the app's cache dir + /svga).
package com.opensource.svgaplayer;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SVGACache {
    public static final SVGACache INSTANCE = new SVGACache();
    private volatile File rootDir = new File(System.getProperty("java.io.tmpdir"), "svga");

    private SVGACache() {
    }

    void setRootDir(File dir) {
        rootDir = dir;
    }

    public String buildCacheKey(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(source).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public File buildCacheDir(String cacheKey) {
        return new File(rootDir, cacheKey + "/");
    }
}
