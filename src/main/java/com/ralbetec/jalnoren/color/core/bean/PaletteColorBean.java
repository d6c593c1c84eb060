/*
 * Holds one palette entry with public fields. equals and hashCode use color, gradient and
 * assetsPath but not name, so two entries that differ only in name count as the same.
 */
package com.ralbetec.jalnoren.color.core.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class PaletteColorBean {
    public String color;
    public String gradient;
    public String assetsPath;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof PaletteColorBean)) return false;
        PaletteColorBean that = (PaletteColorBean) o;
        // True only when all three fields match; two null values count as a match.
        return !(!Objects.equals(this.color, that.color)
                || !Objects.equals(this.gradient, that.gradient)
                || !Objects.equals(this.assetsPath, that.assetsPath));
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, gradient, assetsPath);
    }
}
