// Stand-in for the JCE codec's reader (com.qq.taf.jce, not served by any registry); layout in JceType.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads tagged values written by {@link JceOutputStream}. Each read looks for its tag from the
 * current position, skipping the fields of lower tags; it stops at a higher tag, at the end of the
 * enclosing struct or at the end of the data. A missing optional field gives the passed value
 * (numbers) or null; a missing required field, or a field of another type, throws
 * {@link IllegalStateException}. Lists, maps and structs take their element types from the sample
 * passed in (the structs' {@code cache_*} fields), never from the sample's contents otherwise.
 */
public class JceInputStream {
    private final ByteBuffer buf;
    private Charset charset = StandardCharsets.UTF_8;
    private int headTag;

    public JceInputStream(byte[] data) {
        this(data, 0);
    }

    public JceInputStream(byte[] data, int pos) {
        buf = ByteBuffer.wrap(data);
        buf.position(pos);
    }

    public void setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
    }

    /** Reads a head: sets headTag, returns the type. */
    private int readHead() {
        int b = buf.get() & 0xFF;
        int type = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = buf.get() & 0xFF;
        }
        return type;
    }

    /**
     * Moves to the field with this tag and consumes its head. Returns its type, or -1 when the
     * field is absent (nothing consumed) and not required.
     */
    private int find(int tag, boolean required) {
        while (buf.hasRemaining()) {
            int start = buf.position();
            int type = readHead();
            if (type == JceType.STRUCT_END || headTag > tag) {
                buf.position(start);
                break;
            }
            if (headTag == tag) {
                return type;
            }
            skipField(type);
        }
        if (required) {
            // The library throws its JceDecodeException both here and on a type mismatch, but this
            // stub throws IllegalStateException. Code that catches the library's exception class
            // will not see these failures.
            throw new IllegalStateException("JCE required tag " + tag + " missing");
        }
        return -1;
    }

    private void skipField(int type) {
        switch (type) {
            case JceType.ZERO:
            case JceType.STRUCT_END:
                break;
            case JceType.INT1:
                skip(1);
                break;
            case JceType.INT2:
                skip(2);
                break;
            case JceType.INT4:
            case JceType.FLOAT:
                skip(4);
                break;
            case JceType.INT8:
            case JceType.DOUBLE:
                skip(8);
                break;
            case JceType.STRING1:
                skip(buf.get() & 0xFF);
                break;
            case JceType.STRING4:
                skip(buf.getInt());
                break;
            case JceType.LIST:
            case JceType.MAP: {
                long n = readSize();
                for (long i = type == JceType.MAP ? 2 * n : n; i > 0; i--) {
                    skipField(readHead());
                }
                break;
            }
            case JceType.SIMPLE_LIST:
                skip((int) readSize());
                break;
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            default:
                throw new IllegalStateException("JCE unknown type " + type);
        }
    }

    private void skip(int n) {
        buf.position(buf.position() + n);
    }

    private void skipToStructEnd() {
        int type;
        while ((type = readHead()) != JceType.STRUCT_END) {
            skipField(type);
        }
    }

    private long readSize() {
        long n = readLong(0L, 0, true);
        if (n < 0 || n > buf.remaining()) {
            throw new IllegalStateException("JCE bad size " + n);
        }
        return n;
    }

    private IllegalStateException mismatch(int type, int tag) {
        return new IllegalStateException("JCE type " + type + " at tag " + tag + " does not match the field");
    }

    /**
     * Every integer read in this stub goes through here, so int, short, byte and boolean fields
     * accept any integer width and are narrowed by a cast. For example, an INT8 holding 4294967301
     * read as int gives 5. The library's narrower reads reject a wider type with a decode error.
     */
    private long readLong(long dflt, int tag, boolean required) {
        int type = find(tag, required);
        switch (type) {
            case -1:
                return dflt;
            case JceType.ZERO:
                return 0;
            case JceType.INT1:
                return buf.get();
            case JceType.INT2:
                return buf.getShort();
            case JceType.INT4:
                return buf.getInt();
            case JceType.INT8:
                return buf.getLong();
            default:
                throw mismatch(type, tag);
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return readLong(b ? 1 : 0, tag, isRequire) != 0;
    }

    public byte read(byte b, int tag, boolean isRequire) {
        return (byte) readLong(b, tag, isRequire);
    }

    public short read(short s, int tag, boolean isRequire) {
        return (short) readLong(s, tag, isRequire);
    }

    public int read(int i, int tag, boolean isRequire) {
        return (int) readLong(i, tag, isRequire);
    }

    public long read(long l, int tag, boolean isRequire) {
        return readLong(l, tag, isRequire);
    }

    /**
     * In this stub the float read goes through the double read, so a DOUBLE field is accepted and
     * rounded to float. The library's float read accepts only ZERO and FLOAT.
     */
    public float read(float f, int tag, boolean isRequire) {
        return (float) read((double) f, tag, isRequire);
    }

    public double read(double d, int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        switch (type) {
            case -1:
                return d;
            case JceType.ZERO:
                return 0;
            case JceType.FLOAT:
                return buf.getFloat();
            case JceType.DOUBLE:
                return buf.getDouble();
            default:
                throw mismatch(type, tag);
        }
    }

    public String readString(int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        int len;
        if (type == -1) {
            return null;
        } else if (type == JceType.STRING1) {
            len = buf.get() & 0xFF;
        } else if (type == JceType.STRING4) {
            len = buf.getInt();
        } else {
            throw mismatch(type, tag);
        }
        if (len < 0 || len > buf.remaining()) {
            throw new IllegalStateException("JCE bad string length " + len);
        }
        String s = new String(buf.array(), buf.position(), len, charset);
        skip(len);
        return s;
    }

    public String read(String s, int tag, boolean isRequire) {
        return readString(tag, isRequire);
    }

    public byte[] read(byte[] sample, int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        if (type == -1) {
            return null;
        }
        // The library also reads a byte[] that was written as a LIST of single bytes. This stub
        // accepts only SIMPLE_LIST and throws on any other type.
        if (type != JceType.SIMPLE_LIST) {
            throw mismatch(type, tag);
        }
        byte[] bytes = new byte[(int) readSize()];
        buf.get(bytes);
        return bytes;
    }

    /**
     * Reads a struct of the sample's class (a fresh instance; the sample is left alone), or null
     * when the optional field is absent.
     */
    public JceStruct read(JceStruct sample, int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        if (type == -1) {
            return null;
        }
        if (type != JceType.STRUCT_BEGIN) {
            throw mismatch(type, tag);
        }
        JceStruct struct;
        try {
            struct = sample.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("JCE cannot create " + sample.getClass().getName(), e);
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    /**
     * Reads a value of the sample's type: a boxed number, Boolean, String, byte[], struct, or a list
     * (ArrayList) or map (HashMap) whose first element or entry gives the element types.
     */
    public <T> Object read(T sample, int tag, boolean isRequire) {
        if (sample instanceof JceStruct) {
            return read((JceStruct) sample, tag, isRequire);
        } else if (sample instanceof String) {
            return readString(tag, isRequire);
        } else if (sample instanceof byte[]) {
            return read((byte[]) sample, tag, isRequire);
        } else if (sample instanceof List) {
            return readList((List<?>) sample, tag, isRequire);
        } else if (sample instanceof Map) {
            return readMap((Map<?, ?>) sample, tag, isRequire);
        }
        return readBoxed(sample, tag, isRequire);
    }

    private Object readBoxed(Object sample, int tag, boolean isRequire) {
        int start = buf.position();
        // In this stub an absent optional boxed field gives null. The library's generic read
        // returns the boxed default instead, such as 0 for Integer or false for Boolean.
        if (find(tag, isRequire) == -1) {
            return null;
        }
        buf.position(start);
        if (sample instanceof Integer) {
            return read(0, tag, true);
        } else if (sample instanceof Long) {
            return read(0L, tag, true);
        } else if (sample instanceof Short) {
            return read((short) 0, tag, true);
        } else if (sample instanceof Byte) {
            return read((byte) 0, tag, true);
        } else if (sample instanceof Boolean) {
            return read(false, tag, true);
        } else if (sample instanceof Float) {
            return read(0f, tag, true);
        } else if (sample instanceof Double) {
            return read(0d, tag, true);
        }
        throw new IllegalArgumentException("JCE cannot read " + (sample == null ? "null" : sample.getClass().getName()));
    }

    private ArrayList<Object> readList(List<?> sample, int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        if (type == -1) {
            return null;
        }
        if (type != JceType.LIST) {
            throw mismatch(type, tag);
        }
        long n = readSize();
        ArrayList<Object> list = new ArrayList<>();
        if (n > 0) {
            if (sample.isEmpty()) {
                throw new IllegalArgumentException("JCE list sample at tag " + tag + " has no element");
            }
            Object element = sample.get(0);
            for (long i = 0; i < n; i++) {
                list.add(read(element, 0, true));
            }
        }
        return list;
    }

    private HashMap<Object, Object> readMap(Map<?, ?> sample, int tag, boolean isRequire) {
        int type = find(tag, isRequire);
        if (type == -1) {
            return null;
        }
        if (type != JceType.MAP) {
            throw mismatch(type, tag);
        }
        long n = readSize();
        HashMap<Object, Object> map = new HashMap<>();
        if (n > 0) {
            Iterator<? extends Map.Entry<?, ?>> it = sample.entrySet().iterator();
            if (!it.hasNext()) {
                throw new IllegalArgumentException("JCE map sample at tag " + tag + " has no entry");
            }
            Map.Entry<?, ?> entry = it.next();
            for (long i = 0; i < n; i++) {
                Object key = read(entry.getKey(), 0, true);
                map.put(key, read(entry.getValue(), 1, true));
            }
        }
        return map;
    }
}
