/*
 * A name/value pair that can be passed in a Parcel: writeToParcel writes the name and then the
 * value, and CREATOR rebuilds the object by reading them back through the Parcel constructor.
 */
package com.ixnenex.cardreamsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求头信息 (HTTP request header needed to fetch a FLAC stream)
 * 
 *
 */
public class CDHeaderInfo implements Parcelable {
    //头名称
	private String name;
	//头内容
	private String value;
	
	public CDHeaderInfo(String name,String value){
		this.name = name;
		this.value = value;
	}

	/**
	 * The reads must follow the write order in writeToParcel; swapping them would exchange name
	 * and value in the rebuilt object.
	 */
	protected CDHeaderInfo(Parcel in) {
		name = in.readString();
		value = in.readString();
	}

	public static final Creator<CDHeaderInfo> CREATOR = new Creator<CDHeaderInfo>() {
		@Override
		public CDHeaderInfo createFromParcel(Parcel in) {
			return new CDHeaderInfo(in);
		}

		@Override
		public CDHeaderInfo[] newArray(int size) {
			return new CDHeaderInfo[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}
}
