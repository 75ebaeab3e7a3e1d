// Part of the backend stand-in: reads a request packet of the app (com.qq.a.a.e, the JCE packet
// SSOProtocol sends) and writes the reply packet for the same servant and function.
package backend;

import com.qq.a.a.c;
import com.qq.a.a.e;
import com.qq.taf.jce.JceStruct;

final class Packet {
    final String servant;
    final String func;
    private final e packet;

    Packet(String servant, String func) {
        this(servant, func, null);
    }

    private Packet(String servant, String func, e packet) {
        this.servant = servant == null ? "" : servant;
        this.func = func == null ? "" : func;
        this.packet = packet;
    }

    static Packet decode(byte[] data) {
        e p = new e(true);
        ((c) p).a("UTF-8");
        p.a(data);
        return new Packet(p.getServantName(), p.getFuncName(), p);
    }

    /** The value put under {@code key}, decoded into a struct like {@code template}; null if absent. */
    <T> T get(String key, T template) {
        return packet.b(key, template);
    }

    /** The reply: "ext" always, "rsp" when there is one. */
    byte[] reply(JceStruct ext, JceStruct rsp) {
        e p = new e(true);
        ((c) p).a("UTF-8");
        p.d(servant);
        p.e(func);
        if (rsp != null) {
            p.a("rsp", rsp);
        }
        p.a("ext", ext);
        return p.d();
    }
}
