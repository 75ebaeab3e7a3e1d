/*
 * Holds seven int switches, each written under its own tag from 0 to 6 in declaration order and
 * read back from the same tags. Every field starts at 1, and readFrom passes the current value as
 * the fallback. So any tag missing from the input leaves that switch at 1 on a fresh instance, or
 * at whatever it held before. RspGetSetUpConfig embeds one of these at its tag 3.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SwitchConfig extends JceStruct {
    public int fans_notice_switch = 1;
    public int comment_notice_switch = 1;
    public int likes_notice_switch = 1;
    public int chat_notice_switch = 1;
    public int shield_QQ_friend_switch = 1;
    public int shield_WX_friend_switch = 1;
    public int shield_be_matched_switch = 1;

    public SwitchConfig() {
    }

    /**
     * The arguments map one to one, in order, to tags 0 to 6, so swapping two of them would send a
     * value under the wrong switch.
     */
    public SwitchConfig(int fans_notice_switch, int comment_notice_switch, int likes_notice_switch, int chat_notice_switch, int shield_QQ_friend_switch, int shield_WX_friend_switch, int shield_be_matched_switch) {
        this.fans_notice_switch = fans_notice_switch;
        this.comment_notice_switch = comment_notice_switch;
        this.likes_notice_switch = likes_notice_switch;
        this.chat_notice_switch = chat_notice_switch;
        this.shield_QQ_friend_switch = shield_QQ_friend_switch;
        this.shield_WX_friend_switch = shield_WX_friend_switch;
        this.shield_be_matched_switch = shield_be_matched_switch;
    }

    /**
     * Ints have no null case, so every switch is always emitted.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.fans_notice_switch, 0);
        _os.write(this.comment_notice_switch, 1);
        _os.write(this.likes_notice_switch, 2);
        _os.write(this.chat_notice_switch, 3);
        _os.write(this.shield_QQ_friend_switch, 4);
        _os.write(this.shield_WX_friend_switch, 5);
        _os.write(this.shield_be_matched_switch, 6);
    }

    public void readFrom(JceInputStream _is) {
        this.fans_notice_switch = _is.read(this.fans_notice_switch, 0, false);
        this.comment_notice_switch = _is.read(this.comment_notice_switch, 1, false);
        this.likes_notice_switch = _is.read(this.likes_notice_switch, 2, false);
        this.chat_notice_switch = _is.read(this.chat_notice_switch, 3, false);
        this.shield_QQ_friend_switch = _is.read(this.shield_QQ_friend_switch, 4, false);
        this.shield_WX_friend_switch = _is.read(this.shield_WX_friend_switch, 5, false);
        this.shield_be_matched_switch = _is.read(this.shield_be_matched_switch, 6, false);
    }
}
