/*
 * Profile record of seventeen fields, strings and ints, mapped one to one onto tags 0 to 16 in
 * declaration order. writeTo emits each int unconditionally and each string only when non-null,
 * and readFrom reads every tag as optional, so a peer that sends fewer tags still decodes.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BaseInfo extends JceStruct {
    public String nickname = "";
    public String figureurl = "";
    public int sex = 0;
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public String country = "";
    public String province = "";
    public String city = "";
    public int reflect_live = 0;
    public int level = 0;
    public String district = "";
    public int unused1 = 0;
    public String unused2 = "";
    public String unused3 = "";
    public String uid = "";
    public String personal_status = "";

    public BaseInfo() {
        // The seventeen defaults, empty strings and zeros, follow the field order, so adding a
        // field means adding an argument here as well as to the full constructor.
        this("", "", 0, 0, 0, 0, "", "", "", 0, 0, "", 0, "", "", "", "");
    }

    /**
     * Arguments are positional and many share a type, so swapping two ints such as year and month,
     * or two strings such as province and city, compiles without any error.
     */
    public BaseInfo(String nickname, String figureurl, int sex, int year, int month, int day, String country, String province, String city, int reflect_live, int level, String district, int unused1, String unused2, String unused3, String uid, String personal_status) {
        this.nickname = nickname;
        this.figureurl = figureurl;
        this.sex = sex;
        this.year = year;
        this.month = month;
        this.day = day;
        this.country = country;
        this.province = province;
        this.city = city;
        this.reflect_live = reflect_live;
        this.level = level;
        this.district = district;
        this.unused1 = unused1;
        this.unused2 = unused2;
        this.unused3 = unused3;
        this.uid = uid;
        this.personal_status = personal_status;
    }

    /**
     * The tag number, not the field's position, identifies each value in the encoding, so
     * renumbering a tag breaks decoding of data written with the old number.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.nickname != null) {
            stream.write(this.nickname, 0);
        }
        if (this.figureurl != null) {
            stream.write(this.figureurl, 1);
        }
        // Primitive ints are always written, even when zero, so tags 2 to 5, 9, 10 and 12 are
        // present in every encoding.
        stream.write(this.sex, 2);
        stream.write(this.year, 3);
        stream.write(this.month, 4);
        stream.write(this.day, 5);
        if (this.country != null) {
            stream.write(this.country, 6);
        }
        if (this.province != null) {
            stream.write(this.province, 7);
        }
        if (this.city != null) {
            stream.write(this.city, 8);
        }
        stream.write(this.reflect_live, 9);
        stream.write(this.level, 10);
        if (this.district != null) {
            stream.write(this.district, 11);
        }
        stream.write(this.unused1, 12);
        if (this.unused2 != null) {
            stream.write(this.unused2, 13);
        }
        if (this.unused3 != null) {
            stream.write(this.unused3, 14);
        }
        if (this.uid != null) {
            stream.write(this.uid, 15);
        }
        if (this.personal_status != null) {
            stream.write(this.personal_status, 16);
        }
    }

    public void readFrom(JceInputStream stream) {
        // Every tag is optional: an absent int tag keeps the field's current value, so reading
        // into a reused instance can carry over int values from an earlier read, while an absent
        // string tag gives null.
        this.nickname = stream.readString(0, false);
        this.figureurl = stream.readString(1, false);
        this.sex = stream.read(this.sex, 2, false);
        this.year = stream.read(this.year, 3, false);
        this.month = stream.read(this.month, 4, false);
        this.day = stream.read(this.day, 5, false);
        this.country = stream.readString(6, false);
        this.province = stream.readString(7, false);
        this.city = stream.readString(8, false);
        this.reflect_live = stream.read(this.reflect_live, 9, false);
        this.level = stream.read(this.level, 10, false);
        this.district = stream.readString(11, false);
        this.unused1 = stream.read(this.unused1, 12, false);
        this.unused2 = stream.readString(13, false);
        this.unused3 = stream.readString(14, false);
        this.uid = stream.readString(15, false);
        this.personal_status = stream.readString(16, false);
    }
}
