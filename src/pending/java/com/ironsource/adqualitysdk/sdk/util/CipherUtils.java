/*
 * Decrypts Base64 text with a password-derived key, runs tasks on background threads, reads two
 * clocks and merges lists. Every string it passes to the crypto and error-reporting calls is built
 * at run time by decodeString. Most methods also advance the two shared counters controlState and
 * controlCounter, each kept in the range 0 to 127 by modulo 128, and some branches depend on their
 * parity. decrypt relies on hexToBytes for its IV and salt bytes, and failures are passed to
 * ErrorReporter instead of being thrown to the caller.
 */
package com.ironsource.adqualitysdk.sdk.util;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Common utility methods: decryption, background execution, time and list helpers.
 */

public class CipherUtils{
    // Branch state updated by the guarded paths below.
    private static int controlState;
    /**
     * Counterpart of controlState; each update sets one counter from the other plus a constant,
     * modulo 128.
     */
    private static int controlCounter = 1;


    /**
     * Each call creates a new single-thread executor for the task, so tasks from separate calls
     * are not queued behind one another.
     */
    public static void runInBackground(BackgroundTask taskToRun)  {
        int next = controlState + 65;
        controlCounter = next % 128;
        int parity = next % 2;
        try {
            if (parity == 0) {
                Executors.newSingleThreadExecutor().execute(taskToRun);
                throw null;
            }
            Executors.newSingleThreadExecutor().execute(taskToRun);
        } catch (Throwable e) {
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            int colorOffset = -16777211 - Color.rgb(0, 0, 0);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            ErrorReporter.report(CipherUtils.decodeString(15 - Long.signum(zoomTimeout), "", false, colorOffset, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 107).intern(), CipherUtils.decodeString(26 + TextUtils.getOffsetAfter("", 0), "", true, 26 - (ViewConfiguration.getTouchSlop() >> 8), Long.signum(android.os.Process.getElapsedCpuTime()) + 102).intern(), e, false);
        }
    }

    /**
     * Returns the plaintext read so far, so a failure part-way yields a partial string and an
     * early failure yields an empty one.
     */
    public static String decrypt(String encodedMessage, String userPass, String ivStr, String saltStr) {
        StringBuilder result = new StringBuilder();

        try {
            // Flag 0 is Base64.DEFAULT; a null message throws here and reaches the outer catch,
            // which returns an empty string.
            byte[] decoded = Base64.decode(encodedMessage.getBytes(), 0);

            // Drop the first 16 bytes of the decoded message.
            decoded = Arrays.copyOfRange(decoded, 16, decoded.length);

            CipherInputStream cipherInputStream = null;
            try {
                final byte[] iv = hexToBytes(ivStr);
                final byte[] salt = hexToBytes(saltStr);

                // Initiate the Cipher Object
                final Cipher c = Cipher.getInstance(CipherUtils.decodeString(19 - TextUtils.indexOf("", '0', 0, 0), "", true, Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 8, (ViewConfiguration.getKeyRepeatDelay() >> 16) + 83).intern());
                // The key is derived with an iteration count of 1 and a requested length of 256
                // bits.
                final PBEKeySpec pbeKeySpec = new PBEKeySpec(userPass.toCharArray(), salt, 1, 256);
                // The two-argument form chooses both the key-derivation algorithm and a named
                // provider.
                final SecretKeyFactory factory = SecretKeyFactory.getInstance(CipherUtils.decodeString(35 + TextUtils.indexOf("", '0', 0), "", false, 31 - Color.blue(0), View.resolveSizeAndState(0, 0, 0) + 74).intern(), CipherUtils.decodeString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2, "", true, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2, 70 - TextUtils.lastIndexOf("", '0', 0, 0)).intern());
                final Key secretKey = factory.generateSecret(pbeKeySpec);
                // Only the first getBlockSize() bytes of the decoded IV are used, so the hex IV
                // must supply at least that many bytes.
                final AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv, 0, c.getBlockSize()) ;
                c.init(Cipher.DECRYPT_MODE, secretKey, algorithmParameterSpec);
                cipherInputStream = new CipherInputStream(new ByteArrayInputStream(decoded), c);

                float scrollFriction = ViewConfiguration.getScrollFriction();
                int scrollBarRotation = (ViewConfiguration.getScrollBarSize() >> 8) + 5;
                float minVolume = AudioTrack.getMinVolume();
                CipherUtils.decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4, "", true, scrollBarRotation, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 73).intern();
                // Plaintext is read in chunks of up to 8192 bytes until read returns -1, and each
                // chunk is turned into text with a decoded charset name.
                byte[] buf = new byte[8192];
                int n = cipherInputStream.read(buf);
                while (n >= 0) {
                    result.append(new String(buf, 0, n, decodeString(5 - (ViewConfiguration.getLongPressTimeout() >> 16), "", true, 5 - View.resolveSize(0, 0), TextUtils.getOffsetBefore("", 0) + 73).intern()));
                    n = cipherInputStream.read(buf);
                }
            } catch (Throwable e) {
                try {
                    ErrorReporter.report(CipherUtils.decodeString(13 - TextUtils.indexOf("", '0', 0, 0), "", false, 5 - Gravity.getAbsoluteGravity(0, 0), TextUtils.lastIndexOf("", '0') + 108).intern(), CipherUtils.decodeString(Color.argb(0, 0, 0, 0) + 23, "", true, 11 - MotionEvent.axisFromString(""), 107 - Long.signum(SystemClock.elapsedRealtime())).intern(), e, false);
                } catch (Throwable reportError) {
                    if (cipherInputStream != null) {
                        try {
                            cipherInputStream.close();
                        } catch (Throwable ignored) {
                            // closing failures are ignored
                        }
                    }
                    throw reportError;
                }
                if (cipherInputStream == null) {
                    int next = controlState + 61;
                    controlCounter = next % 128;
                } else {
                    try {
                        cipherInputStream.close();
                    } catch (Throwable ignored) {
                        // closing failures are ignored
                    }
                }
                return result.toString();
            }

            // After a full read, a failing close is ignored and the complete text is still
            // returned.
            try {
                cipherInputStream.close();
            } catch (Throwable e) {
                return result.toString();
            }
            int next = controlState + 87;
            controlCounter = next % 128;
            return result.toString();
        } catch (Throwable e) {
            ErrorReporter.report(CipherUtils.decodeString(14 - (ViewConfiguration.getScrollBarSize() >> 8), "", false, 5 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), View.MeasureSpec.makeMeasureSpec(0, 0) + 107).intern(), CipherUtils.decodeString(View.MeasureSpec.getMode(0) + 27, "", true, 16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 101).intern(), e, false);
            return result.toString();
        }
    }

    /**
     * Returns milliseconds since boot, counting deep sleep, so the value is unaffected by changes
     * to the wall clock.
     */
    public static long elapsedRealtime() {
        controlState = (controlCounter + 49) % 128;
        long now = SystemClock.elapsedRealtime();
        int next = controlState + 89;
        controlCounter = next % 128;
        if (next % 2 == 0) {
            int unreachable = 10 / 0;
        }
        return now;
    }

    /**
     * Subtracted from every character after the offset is added.
     */
    static private int shiftKey = 5;

    /**
     * Decodes an encoded string to its original value
     *
     * @param length number of characters to decode
     * @param encoded encoded characters
     * @param reverse whether the result is reversed
     * @param rotation left rotation applied when positive
     * @param offset value added to every character
     * @return String decoded string
     */
    private static String decodeString(int length , String encoded, boolean reverse, int rotation, int offset) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;

        // The loop index and rotation live in shared static fields, so the lock stops concurrent
        // calls from overwriting each other's progress.
        synchronized (StringDecoderState.LOCK) {
            char[] data = new char[length];
            StringDecoderState.index = 0;
            while (StringDecoderState.index < length) {
                StringDecoderState.currentChar = chars[StringDecoderState.index];
                data[StringDecoderState.index] = (char) (StringDecoderState.currentChar + offset);
                data[StringDecoderState.index] -= shiftKey;
                StringDecoderState.index++;
            }
            if (rotation > 0) {
                StringDecoderState.rotation = rotation;
                char[] b = new char[length];
                System.arraycopy(data, 0, b, 0, length);
                System.arraycopy(b, 0, data, length - StringDecoderState.rotation, StringDecoderState.rotation);
                System.arraycopy(b, StringDecoderState.rotation, data, 0, length - StringDecoderState.rotation);
            }
            if (reverse) {
                char[] b = new char[length];
                for (StringDecoderState.index = 0; StringDecoderState.index < length; StringDecoderState.index++) {
                    b[StringDecoderState.index] = data[length - StringDecoderState.index - 1];
                }
                data = b;
            }
            return new String(data);
        }
    }
    
    /**
     * Duplicates are removed and the order is that of the HashSet, not that of the inputs; for
     * example, [1, 2, 2] and [2, 3] give three elements, 1, 2 and 3. A null list1 throws from the
     * HashSet constructor, while a null list2 yields just the distinct elements of list1.
     */
    public static List union(List list1, List list2) {
        Set<Object> set = new HashSet<Object>(list1);

        if (list2 != null) {
            int next = controlState + 43;
            controlCounter = next % 128;
            if (next % 2 == 0) {
                set.addAll(list2);
                throw null;
            }
            set.addAll(list2);
        }
        return new ArrayList<Object>(set);
    }

    /**
     * Each pair of hex characters forms one byte with the first character as the high nibble, so
     * "1f" gives 0x1F, which is 31; an odd-length string throws on the final charAt(i + 1).
     */
    private static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            controlState = (controlCounter + 67) % 128;
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        int next = controlCounter + 111;
        controlState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return data;
    }

    /**
     * Wall-clock milliseconds since the epoch, read through the default Calendar, so unlike
     * elapsedRealtime the value follows changes to the system clock.
     */
    public static long currentTimeMillis() {
        int next = controlCounter + 57;
        controlState = next % 128;
        if (next % 2 != 0) {
            Calendar.getInstance().getTimeInMillis();
            throw null;
        }
        return Calendar.getInstance().getTimeInMillis();
    }
}
