// Stand-in for the JCE codec's text dump (com.qq.taf.jce, not served by any registry): the members the structs call.
package com.qq.taf.jce;

/**
 * Appends struct fields as readable text: {@code display} writes one indented "name: value" line
 * per field, {@code displaySimple} writes the bare values separated by '|'.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer line(String name, Object value) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        sb.append(name).append(": ").append(value).append('\n');
        return this;
    }

    private JceDisplayer simple(Object value, boolean more) {
        sb.append(value);
        if (more) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer display(long value, String name) {
        return line(name, value);
    }

    public JceDisplayer display(String value, String name) {
        return line(name, value);
    }

    public JceDisplayer displaySimple(long value, boolean more) {
        return simple(value, more);
    }

    public JceDisplayer displaySimple(String value, boolean more) {
        return simple(value, more);
    }
}
