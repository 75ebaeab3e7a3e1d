// Stand-in for the request packet (obfuscated name com.qq.a.a.e) that com.tencent.net.wns builds and reads.
package com.qq.a.a;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request or reply packet: the named values of {@link c} plus the servant and function names
 * and a request id. Encoded with JCE as: tag 0 request id (int), tag 1 servant name, tag 2
 * function name (both left out when null), tag 3 the map of name to encoded value (String to
 * byte[]).
 */
public class e extends c {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final HashMap<String, byte[]> VALUES_SAMPLE = new HashMap<>();

    static {
        VALUES_SAMPLE.put("", new byte[0]);
    }

    private int requestId;
    private String servantName;
    private String funcName;

    /** newRequest: take the next request id of this process; otherwise 0 until decoded. */
    public e(boolean newRequest) {
        if (newRequest) {
            requestId = NEXT_ID.incrementAndGet();
        }
    }

    /** Sets the function name. */
    public void e(String funcName) {
        this.funcName = funcName;
    }

    /** Sets the servant name. */
    public void d(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** Encodes the packet. */
    public byte[] d() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encoding);
        os.write(requestId, 0);
        if (servantName != null) {
            os.write(servantName, 1);
        }
        if (funcName != null) {
            os.write(funcName, 2);
        }
        os.write(values, 3);
        return os.toByteArray();
    }

    /** Decodes a packet made by {@link #d()}, replacing this packet's names and values. */
    @SuppressWarnings("unchecked")
    public void a(byte[] data) {
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encoding);
        requestId = is.read(0, 0, false);
        servantName = is.readString(1, false);
        funcName = is.readString(2, false);
        values = (HashMap<String, byte[]>) is.read(VALUES_SAMPLE, 3, true);
    }
}
