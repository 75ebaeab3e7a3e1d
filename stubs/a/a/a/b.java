// Stand-in for the WNS SDK's TEA cipher helper (obfuscated name a.a.a.b), called by com.tencent.wns.util.crypt.
package a.a.a;

import java.security.SecureRandom;

/**
 * TEA (64-bit blocks, 128-bit key, 32 cycles) in CBC mode. {@link #a} encrypts, {@link #b}
 * decrypts a byte range. Cipher text layout: an 8-byte random IV, then the plain text padded to a
 * multiple of 8 bytes with n bytes of value n (1..8), chained block by block.
 */
public final class b {
    private static final int DELTA = 0x9E3779B9;
    private static final SecureRandom RANDOM = new SecureRandom();

    private b() {
    }

    /** Encrypts data[off, off + len) with a 16-byte key. */
    public static byte[] a(byte[] data, int off, int len, byte[] key) {
        int[] k = key(key);
        int pad = 8 - len % 8;
        byte[] out = new byte[8 + len + pad];
        byte[] iv = new byte[8];
        RANDOM.nextBytes(iv);
        System.arraycopy(iv, 0, out, 0, 8);
        System.arraycopy(data, off, out, 8, len);
        for (int i = 8 + len; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        for (int p = 8; p < out.length; p += 8) {
            long v = get(out, p) ^ get(out, p - 8);
            put(out, p, encipher(v, k));
        }
        return out;
    }

    /** Decrypts data[off, off + len) with a 16-byte key; null when it is not a cipher text of this key. */
    public static byte[] b(byte[] data, int off, int len, byte[] key) {
        int[] k = key(key);
        if (len < 16 || len % 8 != 0) {
            return null;
        }
        byte[] plain = new byte[len - 8];
        for (int p = 8; p < len; p += 8) {
            long v = decipher(get(data, off + p), k) ^ get(data, off + p - 8);
            put(plain, p - 8, v);
        }
        int pad = plain[plain.length - 1];
        if (pad < 1 || pad > 8) {
            return null;
        }
        for (int i = plain.length - pad; i < plain.length; i++) {
            if (plain[i] != pad) {
                return null;
            }
        }
        byte[] out = new byte[plain.length - pad];
        System.arraycopy(plain, 0, out, 0, out.length);
        return out;
    }

    private static int[] key(byte[] key) {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("TEA key must be 16 bytes");
        }
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = (int) (get(key, i * 4) >>> 32);
        }
        return k;
    }

    private static long encipher(long v, int[] k) {
        int y = (int) (v >>> 32);
        int z = (int) v;
        int sum = 0;
        for (int i = 0; i < 32; i++) {
            sum += DELTA;
            y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
            z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
        }
        return ((long) y << 32) | (z & 0xFFFFFFFFL);
    }

    private static long decipher(long v, int[] k) {
        int y = (int) (v >>> 32);
        int z = (int) v;
        int sum = DELTA * 32;
        for (int i = 0; i < 32; i++) {
            z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
            sum -= DELTA;
        }
        return ((long) y << 32) | (z & 0xFFFFFFFFL);
    }

    /** Big-endian 8 bytes at p (fewer at the end of the array read as zeros). */
    private static long get(byte[] buf, int p) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = v << 8 | (p + i < buf.length ? buf[p + i] & 0xFF : 0);
        }
        return v;
    }

    private static void put(byte[] buf, int p, long v) {
        for (int i = 7; i >= 0; i--) {
            buf[p + i] = (byte) v;
            v >>>= 8;
        }
    }
}
