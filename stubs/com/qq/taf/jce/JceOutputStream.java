// Stand-in for the JCE codec's writer (com.qq.taf.jce, not served by any registry); layout in JceType.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged values in the layout described in {@link JceType}.
 */
public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);
    /**
     * Strings are encoded as UTF-8 unless setServerEncoding is called, whereas the JCE library's
     * writer defaults to GBK.
     */
    private Charset charset = StandardCharsets.UTF_8;

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("JCE tag out of range: " + tag);
        }
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void writeRaw(long v, int bytes) {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
            out.write((int) (v >>> shift));
        }
    }

    public void write(boolean b, int tag) {
        write(b ? 1L : 0L, tag);
    }

    public void write(byte b, int tag) {
        write((long) b, tag);
    }

    public void write(short s, int tag) {
        write((long) s, tag);
    }

    public void write(int i, int tag) {
        write((long) i, tag);
    }

    public void write(long v, int tag) {
        if (v == 0) {
            writeHead(JceType.ZERO, tag);
        } else if (v == (byte) v) {
            writeHead(JceType.INT1, tag);
            writeRaw(v, 1);
        } else if (v == (short) v) {
            writeHead(JceType.INT2, tag);
            writeRaw(v, 2);
        } else if (v == (int) v) {
            writeHead(JceType.INT4, tag);
            writeRaw(v, 4);
        } else {
            writeHead(JceType.INT8, tag);
            writeRaw(v, 8);
        }
    }

    public void write(float f, int tag) {
        writeHead(JceType.FLOAT, tag);
        writeRaw(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(JceType.DOUBLE, tag);
        writeRaw(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes = s.getBytes(charset);
        if (bytes.length <= 255) {
            writeHead(JceType.STRING1, tag);
            writeRaw(bytes.length, 1);
        } else {
            writeHead(JceType.STRING4, tag);
            writeRaw(bytes.length, 4);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int tag) {
        // Unlike the JCE library, which writes a byte-typed head under tag 0 between the
        // SIMPLE_LIST head and the length, this stub writes the length right after the SIMPLE_LIST
        // head.
        writeHead(JceType.SIMPLE_LIST, tag);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    public void write(JceStruct struct, int tag) {
        writeHead(JceType.STRUCT_BEGIN, tag);
        struct.writeTo(this);
        writeHead(JceType.STRUCT_END, 0);
    }

    public <T> void write(Collection<T> list, int tag) {
        writeHead(JceType.LIST, tag);
        write(list.size(), 0);
        for (T element : list) {
            write(element, 0);
        }
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead(JceType.MAP, tag);
        write(map.size(), 0);
        for (Map.Entry<K, V> entry : map.entrySet()) {
            write(entry.getKey(), 0);
            write(entry.getValue(), 1);
        }
    }

    /**
     * Writes a value by its run-time type (list elements, map keys and values).
     */
    public void write(Object o, int tag) {
        if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            // The JCE library also writes arrays of primitives and of objects, but here any array
            // other than byte[] ends up at this exception.
            throw new IllegalArgumentException("JCE cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
