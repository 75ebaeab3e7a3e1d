/*
 * Holds one wifi reading, a long lMac and a short shRssi, as a JceStruct that writeTo encodes
 * under tags 0 and 1 and readFrom decodes from the same tags. equals compares both fields, clone
 * makes a field-for-field copy, and display and displaySimple render the two fields through
 * JceDisplayer as debug text.
 */
package com.tencent.seenew.ssomodel.LBS;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Wifi extends JceStruct
        implements Cloneable {
    public long lMac;
    public short shRssi;

    public String className() {
        return "LBS.Wifi";
    }

    public String fullClassName() {
        return "com.tencent.seenew.ssomodel.LBS.Wifi";
    }

    /**
     * The no-argument form sets lMac to -1 rather than 0, but tag 0 is required on read, so a
     * decoded instance keeps -1 only if -1 was sent.
     */
    public Wifi() {
        this.lMac = -1L;
        this.shRssi = 0;
    }

    public Wifi(long lMac, short shRssi) {
        this.lMac = lMac;
        this.shRssi = shRssi;
    }

    public long getLMac() {
        return this.lMac;
    }

    public void setLMac(long lMac) {
        this.lMac = lMac;
    }

    public short getShRssi() {
        return this.shRssi;
    }

    public void setShRssi(short shRssi) {
        this.shRssi = shRssi;
    }

    public boolean equals(Object object) {
        boolean bool = false;
        if (object instanceof Wifi) {
            Wifi other = (Wifi) object;
            // Both fields must match; an object of any other type, or null, fails the instanceof
            // check and gives false.
            if ((JceUtil.equals(this.lMac, other.lMac)) && (JceUtil.equals(this.shRssi, other.shRssi))) {
                bool = true;
            }
        }
        return bool;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object copy = null;
        try {
            // Object.clone copies both primitive fields, so the copy shares no state with the
            // original, and the class implementing Cloneable is what lets this call succeed.
            copy = super.clone();
        } catch (CloneNotSupportedException exception) {
            assert false;
        }
        return copy;
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.lMac, 0);
        stream.write(this.shRssi, 1);
    }

    public void readFrom(JceInputStream stream) {
        // Tag 0 is required, so decoding fails when it is missing, while tag 1 is optional and an
        // absent tag leaves shRssi at the value passed as the first argument, its current value.
        this.lMac = stream.read(this.lMac, 0, true);
        this.shRssi = stream.read(this.shRssi, 1, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lMac, "lMac");
        displayer.display(this.shRssi, "shRssi");
    }

    public void displaySimple(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // lMac, the first field, passes true and shRssi, the last field, passes false.
        displayer.displaySimple(this.lMac, true);
        displayer.displaySimple(this.shRssi, false);
    }
}
