/*
 * Holds one friend entry as a JCE struct under tags 0 to 5: uid, nickname, memo name, avatar URL
 * and two int flags. writeTo leaves out any null String and always writes settop and
 * do_not_disturb. readFrom reads all six tags as optional in the same ascending order.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Friend extends JceStruct {
    public String uid = "";
    public String nickname = "";
    public String memoname = "";
    public String figureurl = "";
    public int settop = 0;
    public int do_not_disturb = 0;

    public Friend() {
    }

    public Friend(String uid, String nickname, String memoname, String figureurl, int settop, int do_not_disturb) {
        this.uid = uid;
        this.nickname = nickname;
        this.memoname = memoname;
        this.figureurl = figureurl;
        this.settop = settop;
        this.do_not_disturb = do_not_disturb;
    }

    /**
     * A null string is dropped from the stream, and on read the field then takes readString's
     * result for the missing tag instead of the empty string it starts with.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.uid) {
            jceOutputStream.write(this.uid, 0);
        }

        if (null != this.nickname) {
            jceOutputStream.write(this.nickname, 1);
        }

        if (null != this.memoname) {
            jceOutputStream.write(this.memoname, 2);
        }

        if (null != this.figureurl) {
            jceOutputStream.write(this.figureurl, 3);
        }

        jceOutputStream.write(this.settop, 4);
        jceOutputStream.write(this.do_not_disturb, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.uid = jceInputStream.readString(0, false);
        this.nickname = jceInputStream.readString(1, false);
        this.memoname = jceInputStream.readString(2, false);
        this.figureurl = jceInputStream.readString(3, false);
        // The int reads pass the current values as defaults, so a missing tag 4 or 5 keeps
        // whatever settop or do_not_disturb held, which is 0 for a fresh instance.
        this.settop = jceInputStream.read(this.settop, 4, false);
        this.do_not_disturb = jceInputStream.read(this.do_not_disturb, 5, false);
    }
}
