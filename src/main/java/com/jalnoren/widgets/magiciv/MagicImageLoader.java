/*
 * Contract for views that load SVGA animations by URL, optionally with a callback and a
 * RecyclerView mode.
 */
package com.jalnoren.widgets.magiciv;

import com.jalnoren.widgets.magiciv.callback.LoadCallback;

interface MagicImageLoader {

    void setUsedInRecyclerView(boolean isUsedInRecyclerView);

    void load(String svgaUrl);

    void load(String svgaUrl, LoadCallback callback);
}
