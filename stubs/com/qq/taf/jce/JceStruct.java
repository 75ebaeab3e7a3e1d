// Stand-in for the JCE codec's struct base class (com.qq.taf.jce, not served by any registry).
package com.qq.taf.jce;

import java.io.Serializable;

/**
 * A JCE struct: its fields are written under numbered tags by {@link #writeTo} and read back by
 * {@link #readFrom}. Serializable because structs travel in Intent extras.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);
}
