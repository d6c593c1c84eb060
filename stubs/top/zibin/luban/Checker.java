// Stand-in for Luban's image checker (top.zibin.luban.Checker, which the engine
// top.zibin.luban.Engine calls): JPEG detection and the EXIF rotation in degrees.
package top.zibin.luban;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

enum Checker {
    SINGLE;

    /** True when the stream starts with the JPEG SOI marker. The stream is closed. */
    boolean isJPG(InputStream is) {
        try (InputStream in = is) {
            return in != null && in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    /** Clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. The stream is closed. */
    int getOrientation(InputStream is) {
        try (InputStream in = is) {
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
