/*
 * Checks on a 3x3 mask that MaskBitmapFixer.fix recolours a row of an in-between colour and leaves
 * the source bitmap unchanged.
 */
package com.ralbetec.jalnoren.color.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskBitmapFixerTest {

    @Test
    public void strayEdgeRowTakesTheCloserNeighbourAndInputStaysUntouched() {
        // The edge colour is 25 away from red in the red channel but far from blue, so red is the
        // closer neighbour.
        int red = Color.rgb(255, 0, 0), edge = Color.rgb(230, 0, 0), blue = Color.rgb(0, 0, 100);
        Bitmap mask = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 3; x++) {
            mask.setPixel(x, 0, red);
            mask.setPixel(x, 1, edge);
            mask.setPixel(x, 2, blue);
        }
        Bitmap fixed = new MaskBitmapFixer().fix(mask);
        for (int x = 0; x < 3; x++) {
            assertEquals(red, fixed.getPixel(x, 1));
            assertEquals(blue, fixed.getPixel(x, 2));
        }
        // Confirms that fix wrote its result elsewhere rather than into mask.
        assertEquals(edge, mask.getPixel(1, 1));
    }
}
