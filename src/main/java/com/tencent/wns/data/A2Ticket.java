/*
 * Holds nine byte-array ticket fields and an int version, and moves them between processes as an
 * Android Parcelable. Writing goes through writeToParcel. Reading goes through CREATOR, which
 * builds an empty instance and fills it with readFromParcel. The two methods must visit the fields
 * in the same order, with version last, or every later field lands in the wrong slot. The
 * byte-array fields start as null and version starts at 0.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.DataUtils;

/**
 * A2票据，可通过Parcel传递。
 */
public final class A2Ticket implements Parcelable {

    /**
     * Each byte-array setter stores the caller's array reference and each getter hands that same
     * reference back, so changing the array afterwards changes the ticket's content.
     */
    private byte[] a2;
    private byte[] skey;
    private byte[] vkey;
    private byte[] sid;
    private byte[] stKey;
    private byte[] stSig;
    private byte[] openid;
    private byte[] openkey;
    private byte[] webKey;
    private int version = 0;

    /**
     * Reads in wire order: a2, skey, vkey, openid, openkey, sid, webKey, stKey, stSig, then
     * version. This differs from the field declaration order, and it is this order, not the
     * declarations, that writeToParcel must match.
     */
    public void readFromParcel(Parcel in) {
        setA2(DataUtils.readParcelBytes(in));
        setSkey(DataUtils.readParcelBytes(in));
        setVkey(DataUtils.readParcelBytes(in));
        setOpenid(DataUtils.readParcelBytes(in));
        setOpenkey(DataUtils.readParcelBytes(in));
        setSid(DataUtils.readParcelBytes(in));
        setWebKey(DataUtils.readParcelBytes(in));
        setStKey(DataUtils.readParcelBytes(in));
        setStSig(DataUtils.readParcelBytes(in));
        setVersion(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every slot is written through its getter in the same sequence readFromParcel reads them,
        // so adding a field means inserting it at the same position in both methods.
        DataUtils.writeParcelBytes(dest, getA2());
        DataUtils.writeParcelBytes(dest, getSkey());
        DataUtils.writeParcelBytes(dest, getVkey());
        DataUtils.writeParcelBytes(dest, getOpenid());
        DataUtils.writeParcelBytes(dest, getOpenkey());
        DataUtils.writeParcelBytes(dest, getSid());
        DataUtils.writeParcelBytes(dest, getWebKey());
        DataUtils.writeParcelBytes(dest, getStKey());
        DataUtils.writeParcelBytes(dest, getStSig());
        // version goes out as a plain int after all nine byte-array slots, matching the final
        // readInt in readFromParcel.
        dest.writeInt(version);
    }

    public static final Parcelable.Creator<A2Ticket> CREATOR = new Parcelable.Creator<A2Ticket>() {
        public A2Ticket createFromParcel(Parcel in) {
            A2Ticket account = new A2Ticket();
            account.readFromParcel(in);
            return account;
        }

        public A2Ticket[] newArray(int size) {
            return new A2Ticket[size];
        }
    };

    public byte[] getA2() {
        return a2;
    }

    public void setA2(byte[] a2) {
        this.a2 = a2;
    }

    public byte[] getStKey() {
        return stKey;
    }

    public void setStKey(byte[] stKey) {
        this.stKey = stKey;
    }

    public byte[] getStSig() {
        return stSig;
    }

    public void setStSig(byte[] stSig) {
        this.stSig = stSig;
    }

    public byte[] getSkey() {
        return skey;
    }

    public void setSkey(byte[] skey) {
        this.skey = skey;
    }

    public byte[] getVkey() {
        return vkey;
    }

    public void setVkey(byte[] vkey) {
        this.vkey = vkey;
    }

    public byte[] getOpenid() {
        return openid;
    }

    public void setOpenid(byte[] openid) {
        this.openid = openid;
    }

    public byte[] getOpenkey() {
        return openkey;
    }

    public void setOpenkey(byte[] openkey) {
        this.openkey = openkey;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] getSid() {
        return sid;
    }

    public void setSid(byte[] sid) {
        this.sid = sid;
    }

    public byte[] getWebKey() {
        return webKey;
    }

    public void setWebKey(byte[] webKey) {
        this.webKey = webKey;
    }

}
