// Stand-in for the request packet's base (obfuscated name com.qq.a.a.c) that com.tencent.net.wns builds and reads.
package com.qq.a.a;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;

/**
 * Named values: each value is JCE-encoded on its own (under tag 0) and kept by name, so a reader
 * decodes only the names it asks for, with the type of the template it passes. Strings are
 * encoded in the packet's encoding (UTF-8 unless set).
 */
public class c {
    protected HashMap<String, byte[]> values = new HashMap<>();
    protected String encoding = "UTF-8";

    /** Sets the string encoding. */
    public void a(String encoding) {
        this.encoding = encoding;
    }

    /** Puts a named value: a JceStruct, String, boxed number or Boolean, byte[], List or Map. */
    public <T> void a(String name, T value) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encoding);
        os.write(value, 0);
        values.put(name, os.toByteArray());
    }

    /**
     * Gets a named value decoded as the template's type (a new object; the template is left
     * alone). Null when the name is absent, the template is null or the value does not decode.
     */
    @SuppressWarnings("unchecked")
    public <T> T b(String name, T template) {
        byte[] bytes = values.get(name);
        if (bytes == null || template == null) {
            return null;
        }
        try {
            JceInputStream is = new JceInputStream(bytes);
            is.setServerEncoding(encoding);
            return (T) is.read(template, 0, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
