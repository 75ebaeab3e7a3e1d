// Part of the stand-in for the JCE codec (com.qq.taf.jce): the wire layout shared by the streams.
package com.qq.taf.jce;

/**
 * Wire layout. Every value starts with a head: one byte {@code tag << 4 | type} for tags 0..14, or
 * {@code 0xF0 | type} followed by one tag byte for tags 15..255. Numbers are big-endian.
 * <ul>
 * <li>ZERO: an integer (or boolean) 0, no body.</li>
 * <li>INT1, INT2, INT4, INT8: an integer in the smallest width that holds it.</li>
 * <li>FLOAT, DOUBLE: IEEE 754 bits.</li>
 * <li>STRING1 / STRING4: a 1-byte (unsigned) or 4-byte length, then the bytes in the stream's
 * encoding (UTF-8 unless set).</li>
 * <li>LIST: the size as an integer under tag 0, then each element under tag 0.</li>
 * <li>MAP: the size as an integer under tag 0, then each key under tag 0 and its value under
 * tag 1.</li>
 * <li>SIMPLE_LIST: a byte[]: its length as an integer under tag 0, then the raw bytes.</li>
 * <li>STRUCT_BEGIN: the struct's own fields follow, closed by a STRUCT_END head (tag 0).</li>
 * </ul>
 * Fields are written in ascending tag order; a reader skips fields it does not ask for.
 */
final class JceType {
    static final int ZERO = 0;
    static final int INT1 = 1;
    static final int INT2 = 2;
    static final int INT4 = 3;
    static final int INT8 = 4;
    static final int FLOAT = 5;
    static final int DOUBLE = 6;
    static final int STRING1 = 7;
    static final int STRING4 = 8;
    static final int LIST = 9;
    static final int MAP = 10;
    static final int SIMPLE_LIST = 11;
    static final int STRUCT_BEGIN = 12;
    static final int STRUCT_END = 13;

    private JceType() {
    }
}
