/*
 * Encodes a user entry: three strings, uid, nickname and figureurl, at tags 0 to 2, each skipped
 * when null, then follow_result at tag 3, which is always written. readFrom reads the same tags
 * and keeps the current value of follow_result when tag 3 is absent.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class User extends JceStruct {
    public String uid = "";
    public String nickname = "";
    public String figureurl = "";
    /**
     * Defaults to 0, which is also what a fresh instance keeps when tag 3 is missing from the
     * input.
     */
    public int follow_result = 0;

    public User() {
    }

    public User(String uid, String nickname, String figureurl, int follow_result) {
        this.uid = uid;
        this.nickname = nickname;
        this.figureurl = figureurl;
        this.follow_result = follow_result;
    }

    public void writeTo(JceOutputStream _os) {
        if (this.uid != null) {
            _os.write(this.uid, 0);
        }

        if (this.nickname != null) {
            _os.write(this.nickname, 1);
        }

        if (this.figureurl != null) {
            _os.write(this.figureurl, 2);
        }

        _os.write(this.follow_result, 3);
    }

    public void readFrom(JceInputStream _is) {
        this.uid = _is.readString(0, false);
        this.nickname = _is.readString(1, false);
        this.figureurl = _is.readString(2, false);
        this.follow_result = _is.read(this.follow_result, 3, false);
    }
}
