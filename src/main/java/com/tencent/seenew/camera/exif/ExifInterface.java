/*
 * Scans a JPEG byte array for its EXIF orientation. readExif walks the marker segments after the
 * start-of-image marker, stops at the first APP1 segment that begins with "Exif", and hands the
 * TIFF block inside it to readTiff. readTiff looks through the first directory's 12-byte entries
 * for the orientation tag. Each readExif call resets the result to 0 first, so getTagOrientation
 * reports only the last JPEG read.
 */
package com.tencent.seenew.camera.exif;

/**
 * The EXIF facts of a camera JPEG that the camera uses: its orientation tag (1 normal, 3 turned
 * 180, 6 turned 90 clockwise, 8 turned 270; 0 when the JPEG has none). Read from the APP1
 * segment's TIFF header and first image directory.
 */
public class ExifInterface {
    public static final int TAG_ORIENTATION = 0x0112;

    private int mOrientation;

    public int getTagOrientation() {
        return mOrientation;
    }

    public void readExif(byte[] jpeg) {
        mOrientation = 0;
        if (jpeg == null || jpeg.length < 4 || u8(jpeg, 0) != 0xFF || u8(jpeg, 1) != 0xD8) {
            return;
        }
        int pos = 2;
        while (pos + 4 <= jpeg.length && u8(jpeg, pos) == 0xFF) {
            int marker = u8(jpeg, pos + 1);
            // The big-endian length counts its own two bytes but not the marker, so the next
            // segment starts 2 + length bytes on; e.g. length 16 at pos 2 puts the next marker at
            // 20.
            int length = (u8(jpeg, pos + 2) << 8) | u8(jpeg, pos + 3);
            if (marker == 0xDA || marker == 0xD9 || length < 2) {
                return; // image data starts: no EXIF before it
            }
            if (marker == 0xE1 && length >= 16 && pos + 2 + length <= jpeg.length
                    && jpeg[pos + 4] == 'E' && jpeg[pos + 5] == 'x' && jpeg[pos + 6] == 'i' && jpeg[pos + 7] == 'f') {
                // The TIFF header starts 10 bytes after the marker: 2 for the marker, 2 for the
                // length, then "Exif" and two padding bytes.
                readTiff(jpeg, pos + 10, pos + 2 + length);
                return;
            }
            pos += 2 + length;
        }
    }

    private void readTiff(byte[] b, int tiff, int end) {
        // "II" means little-endian; anything else is read big-endian. The directory offset at tiff
        // + 4 counts from the header start.
        boolean little = b[tiff] == 'I' && b[tiff + 1] == 'I';
        int ifd = tiff + read(b, tiff + 4, 4, little);
        if (ifd + 2 > end || ifd < tiff) {
            return;
        }
        int count = read(b, ifd, 2, little);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > end) {
                return;
            }
            if (read(b, entry, 2, little) == TAG_ORIENTATION) {
                mOrientation = read(b, entry + 8, 2, little);
                return;
            }
        }
    }

    private static int read(byte[] b, int pos, int n, boolean little) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int shift = little ? 8 * i : 8 * (n - 1 - i);
            value |= u8(b, pos + i) << shift;
        }
        return value;
    }

    private static int u8(byte[] b, int pos) {
        return b[pos] & 0xFF;
    }
}
