/*
 * Encodes one reading event with id, type, exposuer_times, read_time and from_type as optional JCE
 * tags 0 to 4. collectState, startTime and endTime are not part of the encoding: writeTo and
 * readFrom never touch them, so they do not survive a round trip.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReadEventItem extends JceStruct {
    public static final int EVENT_BREAK = 2;
    public static final int EVENT_END = 1;
    public static final int EVENT_START = 3;
    static int cache_from_type = 0;
    static int cache_type = 0;
    public String id = "";

    public int type = 0;

    public long exposuer_times = 0L;

    public long read_time = 0L;

    public int from_type = 0;

    public int collectState;
    public long endTime;
    public long startTime;

    public ReadEventItem() {

    }

    public ReadEventItem(String id, int type, long exposuer_times, long read_time, int from_type) {
        this.id = id;
        this.type = type;
        this.exposuer_times = exposuer_times;
        this.read_time = read_time;
        this.from_type = from_type;
    }

    public void writeTo(JceOutputStream _os) {
        // A null id is skipped rather than written; since tag 0 is optional, readFrom returns null
        // for it.
        if (id != null) {
            _os.write(id, 0);
        }
        // The four numeric fields are always written, so only tag 0 can be missing from the
        // output.
        _os.write(type, 1);
        _os.write(exposuer_times, 2);
        _os.write(read_time, 3);
        _os.write(from_type, 4);
    }

    /**
     * Every tag is optional, so an empty input leaves the numeric fields at their current values
     * and sets id to null.
     */
    public void readFrom(JceInputStream _is) {
        this.id = _is.readString(0, false);
        this.type = _is.read(this.type, 1, false);
        this.exposuer_times = _is.read(this.exposuer_times, 2, false);
        this.read_time = _is.read(this.read_time, 3, false);
        this.from_type = _is.read(this.from_type, 4, false);
    }
}
