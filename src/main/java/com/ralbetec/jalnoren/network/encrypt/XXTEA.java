/*
 * Packs bytes into little-endian ints, runs the block rounds, and unpacks the result. encrypt
 * appends the plain length as an extra word, and decrypt checks that word before trimming the
 * output to it. The key is padded or cut to four words, which mx indexes with (p&3)^e. For
 * example, 5 plain bytes become 2 words plus a length word, so 12 bytes are encrypted, and decrypt
 * gives back 5.
 */
package com.ralbetec.jalnoren.network.encrypt;

/**
 * Corrected Block TEA (XXTEA) over bytes. The plain length is kept in the last word, the key is
 * the first 16 bytes of the given key (zero padded).
 */
public final class XXTEA {
    private static final int DELTA = 0x9E3779B9;

    private XXTEA() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            // Null and empty input are returned as they are, with no length word.
            return data;
        }
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || data.length == 0) {
            return data;
        }
        return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // The round count shrinks as blocks grow: with 3 words, n is 2 and q is 6+52/3, which is
        // 23.
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // After the loop p equals n, so the last word is mixed with the key word for index n.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z, y = v[0], e, p, q = 6 + 52 / (n + 1);
        // Decryption starts at the sum that encryption ended on and subtracts DELTA each round,
        // until the int wraps back to zero after q rounds.
        int sum = q * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            // After the loop p is 0, matching the first-word key index.
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static byte[] fixKey(byte[] key) {
        // Missing key bytes stay zero, and bytes beyond 16 are ignored.
        byte[] fixed = new byte[16];
        if (key != null) {
            System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        }
        return fixed;
    }

    private static int[] toInts(byte[] data, boolean includeLength) {
        int n = (data.length + 3) >>> 2;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at bit (i%4)*8; for example, byte 5 lands in word 1,
            // shifted by 8.
            result[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toBytes(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must fit the last word's slack: with 8 data bytes it must be 5 to
            // 8; otherwise null is returned, which callers must handle.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
