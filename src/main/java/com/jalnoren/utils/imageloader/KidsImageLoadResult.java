/*
 * Holds the outcome of a successful image load: the path or URL given to Glide, plus an optional
 * local file.
 */
package com.jalnoren.utils.imageloader;

import androidx.annotation.Nullable;

import java.io.File;

public class KidsImageLoadResult {

    public final String loadUrl;

    private File loadFile;

    @Nullable
    public File getLoadFile() {
        return loadFile;
    }

    public void setLoadFile(File loadFile) {
        this.loadFile = loadFile;
    }

    /**
     * Leaves loadFile null; the Glide listener's success path builds results this way.
     */
    public KidsImageLoadResult(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public KidsImageLoadResult(String loadUrl, File loadFile) {
        this.loadUrl = loadUrl;
        this.loadFile = loadFile;
    }
}
