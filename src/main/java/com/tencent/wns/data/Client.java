/*
 * Describes one client app (appId, version, channel, key, business type, login type,
 * quick-verification flag and DNS source) plus a locally generated id. It carries this data across
 * processes both as a Parcelable and as a semicolon-separated string. toString and fromString
 * handle the same nine fields in the same order, as do writeToParcel and readFromParcel. Equality
 * and hashing use appId alone, so instances with different ids but the same appId are equal.
 * setWhichDns also persists its value, so both decoders write to storage.
 */
package com.tencent.wns.data;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.data.Const.BusinessType;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wns客户端信息.
 */
public final class Client implements Parcelable, Serializable {

	private int appId = 0; // appId
	private String version = "N/A"; // version
	private String channelId = "N/A"; // 渠道
	private String appKey = "N/A"; // appKey
	private boolean isQuickVerification = false; // QUICK MODE
	/**
	 * Assigned directly here, so building a default instance does not touch shared preferences;
	 * only setWhichDns does.
	 */
	private int whichDns = Const.AppidSource.FROM_WNS;
	private Const.BusinessType business = BusinessType.SIMPLE; // 业务类别
	
	// 本地生成的id, 可由fromString/readFromParcel覆盖
	private int id = idGen.incrementAndGet();
	private int loginType = Const.LoginType.ANONYMOUS;
	
	/**
	 * Static and shared by all instances, and initialised before any instance exists. Each new
	 * Client takes the next value (1 for the first, 2 for the second) before fromString or
	 * readFromParcel may overwrite it.
	 */
	private static AtomicInteger idGen = new AtomicInteger(); // ID产生器
	
	
	public Client() {

	}

	/**
	 * A string with fewer than nine fields leaves every default in place, including the generated
	 * id; a null string throws NullPointerException from split.
	 */
	public Client(String str) {
		fromString(str);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 使用appId判断相等
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		Client another = (Client) obj;

		// Only appId is compared, which keeps equals consistent with hashCode returning appId.
		return (appId == another.appId);
	}

	// id;appId;version;channelId;appKey;business;loginType;quickMode;whichDns;
	public void fromString(String value) {
		// String.split drops trailing empty strings, so the trailing ';' from toString yields
		// exactly nine fields. For example, "3;100;1.0;ch;key;1;0;1;0;" gives id 3, appId 100,
		// business IM, loginType 0, quick mode on and whichDns 0.
		String[] fields = value.split(";");
		if (fields != null && fields.length >= 9) {
			id = Convert.strToInt(fields[0], -1);
			setAppId(Convert.strToInt(fields[1], 0));
			setVersion(fields[2]);
			setChannelId(fields[3]);
			setAppKey(fields[4]);
			// An ordinal outside the enum maps to SIMPLE through fromOrdinal.
			setBusiness(BusinessType.fromOrdinal(Convert.strToInt(fields[5], 0)));
			setLoginType(Convert.strToInt(fields[6], Const.LoginType.NONE));
			// Any number other than 0 turns quick mode on, which reads back toString's "1"/"0".
			setQuickVerificationMode(Convert.strToInt(fields[7], 0) == 0 ? false: true);
			setWhichDns(Convert.strToInt(fields[8], 0));
		}
	}

	public int getAppId() {
		return appId;
	}
	
	public BusinessType getBusiness() {
		return business;
	}

	public int getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setBusiness(BusinessType business) {
		this.business = business;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
	public String getChannelId() {
		return this.channelId;
	}
	
	public void setChannelId(String id) {
		this.channelId = id;
	}

	public String getAppKey() {
		return this.appKey;
	}
	
	public void setAppKey(String key) {
		this.appKey = key;
	}

	public boolean isQuickVerificationMode() {
		return this.isQuickVerification;
	}

	public void setQuickVerificationMode(boolean isQuick) {
		this.isQuickVerification = isQuick;
	}

	public int getWhichDns() {
		return this.whichDns;
	}

	public void setWhichDns(final int i) {
		this.whichDns = i;

		// Stores the value under the key "whichDns" on every call. commit writes synchronously, so
		// this setter waits on storage even when called from fromString or readFromParcel.
		SharedPreferences sp = Global.getSharedPreferencesForWns();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("whichDns", i);
		editor.commit();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(id).append(";");
		sb.append(appId).append(";");
		sb.append(version).append(";");
		sb.append(channelId).append(";");
		sb.append(appKey).append(";");
		sb.append(business.ordinal()).append(";");
		sb.append(loginType).append(";");
		sb.append(isQuickVerification ? "1" : "0").append(";");
		sb.append(whichDns).append(";");
		return sb.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(getAppId());
		dest.writeString(getVersion());
		dest.writeString(channelId);
		dest.writeString(appKey);
		// The business type travels as its ordinal int and is read back by
		// BusinessType.fromParcel.
		business.writeToParcel(dest);
		dest.writeInt(loginType);
		dest.writeByte((byte) (isQuickVerification ? 1: 0));
		dest.writeInt(whichDns);
	}
		
	public void readFromParcel(Parcel in) {
		id = in.readInt();
		setAppId(in.readInt());
		setVersion(in.readString());
		setChannelId(in.readString());
		setAppKey(in.readString());
		setBusiness(BusinessType.fromParcel(in));
		loginType = in.readInt();
		setQuickVerificationMode((in.readByte() != 0 ? true: false));
		setWhichDns(in.readInt());
	}
	
	public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
		public Client createFromParcel(Parcel in) {
			Client client = new Client();
			client.readFromParcel(in);
			return client;
		}
		
		public Client[] newArray(int size) {
			return new Client[size];
		}
	};

}
