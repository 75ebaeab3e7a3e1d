package com.tencent.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Coding {

    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex digits. A null string counts as "".
     */
    public static String encodeHexStr(String str) {
        byte[] data = (str == null ? "" : str).getBytes(Charset.forName("UTF-8"));
        MessageDigest md5 = newDigest();
        return HexUtil.bytes2HexStr(md5.digest(data));
    }

    /**
     * MD5 of the file's bytes as 32 lowercase hex digits, or null if the file can't be read.
     */
    public static String encodeFile2HexStr(String path) {
        MessageDigest md5 = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md5.update(buf, 0, n);
            }
            return HexUtil.bytes2HexStr(md5.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
