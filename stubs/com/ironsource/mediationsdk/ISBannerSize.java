// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.ISBannerSize): requested banner size.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    private final int width;
    private final int height;
    private boolean adaptive;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public boolean isAdaptive() {
        return adaptive;
    }
}
