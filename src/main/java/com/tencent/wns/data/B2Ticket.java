/*
 * Carries a long account number, two byte-array tickets, a version and an A2 hash value across
 * processes as a Parcelable. writeToParcel and readFromParcel walk the same order: uin, b2, b2Gt,
 * a uid slot, version, a2Hash. CREATOR builds an empty instance and fills it through
 * readFromParcel.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.DataUtils;

/**
 * B2票据，可通过Parcel传递。
 */
public final class B2Ticket implements Parcelable {

	private long uin; // QQ号码
	private byte[] b2; // B2票据
	private byte[] b2Gt;
	private int version = 0; // B2版本
	private int a2Hash = 0; // A2 hash值

	public B2Ticket() {

	}

	/**
	 * Leaves version and a2Hash at their default 0; callers set them separately.
	 */
	public B2Ticket(long uin, byte[] b2, byte[] b2Gt) {
		setUin(uin);
		setB2(b2);
		setB2Gt(b2Gt);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		setUin(in.readLong());
		setB2(DataUtils.readParcelBytes(in));
		setB2Gt(DataUtils.readParcelBytes(in));
		// The uid slot is still read so the bytes written for it are consumed and version and
		// a2Hash after it line up, even though setUid discards the value.
		setUid(DataUtils.readParcelBytes(in));
		setVersion(in.readInt());
		setA2Hash(in.readInt());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(getUin());
		DataUtils.writeParcelBytes(dest, getB2());
		DataUtils.writeParcelBytes(dest, getB2Gt());
		DataUtils.writeParcelBytes(dest, getUid());
		dest.writeInt(getVersion());
		dest.writeInt(getA2Hash());
	}

	public static final Parcelable.Creator<B2Ticket> CREATOR = new Parcelable.Creator<B2Ticket>() {
		public B2Ticket createFromParcel(Parcel in) {
			B2Ticket account = new B2Ticket();
			account.readFromParcel(in);
			return account;
		}

		public B2Ticket[] newArray(int size) {
			return new B2Ticket[size];
		}
	};	
	
	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public byte[] getB2() {
		return b2;
	}

	public void setB2(byte[] b2) {
		this.b2 = b2;
	}

	public byte[] getB2Gt() {
		return b2Gt;
	}

	public void setB2Gt(byte[] b2Gt) {
		this.b2Gt = b2Gt;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getA2Hash() {
		return a2Hash;
	}

	public void setA2Hash(int a2Hash) {
		this.a2Hash = a2Hash;
	}
	
	// B2无需uid.
	public byte[] getUid() {
		// writeToParcel still passes this null to writeParcelBytes, so the uid slot stays part of
		// the parcel layout.
		return null;
	}

	public void setUid(byte[] Uid) {
		
	}


}
