/*
 * Response describing an app update: new version name and code, three int flags, an alert message,
 * and a download URL with its MD5. writeTo emits the eight fields as tags 0 to 7 in that order,
 * and readFrom decodes the same tags with every one marked required, so a sender must include all
 * eight. The no-arg constructor starts with empty strings and zero flags.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetUpdateInfoRsp extends JceStruct {

    public String alert_msg;
    public String android_apk_md5;
    public String android_apk_url;
    public int is_has_update;
    public int is_need_alter;
    public int is_need_force_update;
    public String new_version_code;
    public String new_version_name;

    public GetUpdateInfoRsp() {
        this.new_version_name = "";
        this.new_version_code = "";
        this.is_has_update = 0;
        this.is_need_alter = 0;
        this.is_need_force_update = 0;
        this.alert_msg = "";
        this.android_apk_url = "";
        this.android_apk_md5 = "";
    }

    /**
     * Each field is first reset to its default and then overwritten by the matching argument, so
     * passing null leaves that field null rather than empty.
     */
    public GetUpdateInfoRsp(String new_version_name2, String new_version_code2, int is_has_update2, int is_need_alter2, int is_need_force_update2, String alert_msg2, String android_apk_url2, String android_apk_md52) {
        this.new_version_name = "";
        this.new_version_code = "";
        this.is_has_update = 0;
        this.is_need_alter = 0;
        this.is_need_force_update = 0;
        this.alert_msg = "";
        this.android_apk_url = "";
        this.android_apk_md5 = "";
        this.new_version_name = new_version_name2;
        this.new_version_code = new_version_code2;
        this.is_has_update = is_has_update2;
        this.is_need_alter = is_need_alter2;
        this.is_need_force_update = is_need_force_update2;
        this.alert_msg = alert_msg2;
        this.android_apk_url = android_apk_url2;
        this.android_apk_md5 = android_apk_md52;
    }

    /**
     * The tag numbers are the wire contract with the peer, so renumbering a tag or moving it to
     * another field breaks decoding of payloads in the existing layout. Strings here are written
     * with no null check.
     */
    public void writeTo(JceOutputStream os) {
        os.write(this.new_version_name, 0);
        os.write(this.new_version_code, 1);
        os.write(this.is_has_update, 2);
        os.write(this.is_need_alter, 3);
        os.write(this.is_need_force_update, 4);
        os.write(this.alert_msg, 5);
        os.write(this.android_apk_url, 6);
        os.write(this.android_apk_md5, 7);
    }

    public void readFrom(JceInputStream is) {
        this.new_version_name = is.readString(0, true);
        this.new_version_code = is.readString(1, true);
        // The three flags are plain ints, and nothing in this class limits them to 0 or 1.
        this.is_has_update = is.read(this.is_has_update, 2, true);
        this.is_need_alter = is.read(this.is_need_alter, 3, true);
        this.is_need_force_update = is.read(this.is_need_force_update, 4, true);
        this.alert_msg = is.readString(5, true);
        this.android_apk_url = is.readString(6, true);
        this.android_apk_md5 = is.readString(7, true);
    }
}
