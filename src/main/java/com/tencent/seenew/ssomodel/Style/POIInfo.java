/*
 * Point-of-interest record: id, name, address, catalog, an int distance and long latitude and
 * longitude. writeTo emits all seven fields as tags 0 to 6, and readFrom requires every one of
 * those tags.
 */
package com.tencent.seenew.ssomodel.Style;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class POIInfo extends JceStruct {

    public String address;
    public String catalog;
    public int distance;
    /**
     * Latitude and longitude are longs, so the stream encodes them as integers; this class applies
     * no scaling to them.
     */
    public long latitude;
    public long longitude;
    public String name;
    public String poi_id;

    public POIInfo() {
        this.poi_id = "";
        this.name = "";
        this.address = "";
        this.catalog = "";
        this.distance = 0;
        this.latitude = 0;
        this.longitude = 0;
    }

    /**
     * Parameters follow tag order 0 to 6, which differs from the alphabetical order the fields are
     * declared in.
     */
    public POIInfo(String poi_id2, String name2, String address2, String catalog2, int distance2, long latitude2, long longitude2) {
        this.poi_id = "";
        this.name = "";
        this.address = "";
        this.catalog = "";
        this.distance = 0;
        this.latitude = 0;
        this.longitude = 0;
        this.poi_id = poi_id2;
        this.name = name2;
        this.address = address2;
        this.catalog = catalog2;
        this.distance = distance2;
        this.latitude = latitude2;
        this.longitude = longitude2;
    }

    public void writeTo(JceOutputStream os) {
        // The four strings are written with no null checks, and readFrom requires tags 0 to 3 as
        // well as the numeric tags.
        os.write(this.poi_id, 0);
        os.write(this.name, 1);
        os.write(this.address, 2);
        os.write(this.catalog, 3);
        os.write(this.distance, 4);
        os.write(this.latitude, 5);
        os.write(this.longitude, 6);
    }

    public void readFrom(JceInputStream is) {
        this.poi_id = is.readString(0, true);
        this.name = is.readString(1, true);
        this.address = is.readString(2, true);
        this.catalog = is.readString(3, true);
        this.distance = is.read(this.distance, 4, true);
        this.latitude = is.read(this.latitude, 5, true);
        this.longitude = is.read(this.longitude, 6, true);
    }
}
