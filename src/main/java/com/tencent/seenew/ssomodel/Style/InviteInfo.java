/*
 * Invite data: an invite code string plus two int counters, under required tags 0, 1 and 2.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class InviteInfo extends JceStruct {

    public int left_invate_num;
    public String my_invite_code;
    public int succ_invate_num;

    public InviteInfo() {
        this.my_invite_code = "";
        this.succ_invate_num = 0;
        this.left_invate_num = 0;
    }

    /**
     * Arguments follow tag order: the code, then the success count, then the remaining count.
     */
    public InviteInfo(String my_invite_code2, int succ_invate_num2, int left_invate_num2) {
        this.my_invite_code = "";
        this.succ_invate_num = 0;
        this.left_invate_num = 0;
        this.my_invite_code = my_invite_code2;
        this.succ_invate_num = succ_invate_num2;
        this.left_invate_num = left_invate_num2;
    }

    public void writeTo(JceOutputStream os) {
        // All three fields are written with no null check on my_invite_code, and readFrom requires
        // all three tags.
        os.write(this.my_invite_code, 0);
        os.write(this.succ_invate_num, 1);
        os.write(this.left_invate_num, 2);
    }

    public void readFrom(JceInputStream is) {
        this.my_invite_code = is.readString(0, true);
        this.succ_invate_num = is.read(this.succ_invate_num, 1, true);
        this.left_invate_num = is.read(this.left_invate_num, 2, true);
    }
}
