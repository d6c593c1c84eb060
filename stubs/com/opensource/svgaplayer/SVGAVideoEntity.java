// Stand-in for SVGAPlayer's SVGAVideoEntity: a decoded movie (its params give fps and frame count)
// with its cache folder and requested frame size. No sprite images are prepared.
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.File;

public class SVGAVideoEntity {
    private final MovieEntity movieItem;
    private final File cacheDir;
    private final int frameWidth;
    private final int frameHeight;

    /** The last flag is accepted for the callers' signature; nothing is preloaded either way. */
    public SVGAVideoEntity(MovieEntity movieItem, File cacheDir, int frameWidth, int frameHeight, boolean preload) {
        this.movieItem = movieItem;
        this.cacheDir = cacheDir;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public int getFPS() {
        Integer fps = movieItem == null || movieItem.params == null ? null : movieItem.params.fps;
        return fps == null || fps <= 0 ? 20 : fps;
    }

    public int getFrames() {
        Integer frames = movieItem == null || movieItem.params == null ? null : movieItem.params.frames;
        return frames == null ? 0 : frames;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
