/*
 * Carries a resolved address split into six text parts, nation through street_number, as a JCE
 * struct. writeTo emits them under tags 0 to 5 in that order and readFrom reads the same tags, so
 * any tag change must be made in both methods together.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryAddressRsp extends JceStruct {
    public String nation = "";

    public String province = "";

    public String city = "";

    public String district = "";

    public String street = "";

    public String street_number = "";

    public QueryAddressRsp() {

    }

    public QueryAddressRsp(String nation, String province, String city, String district, String street, String street_number) {
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.street_number = street_number;
    }

    /**
     * Every part is written unconditionally, so all six tags are always present in the output.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(nation, 0);
        _os.write(province, 1);
        _os.write(city, 2);
        _os.write(district, 3);
        _os.write(street, 4);
        _os.write(street_number, 5);
    }

    /**
     * Each read passes true, marking the tag as required, so input lacking any of the six tags
     * fails to decode.
     */
    public void readFrom(JceInputStream _is) {
        this.nation = _is.readString(0, true);
        this.province = _is.readString(1, true);
        this.city = _is.readString(2, true);
        this.district = _is.readString(3, true);
        this.street = _is.readString(4, true);
        this.street_number = _is.readString(5, true);
    }
}
