/*
 * Parcelable record of a point of interest, holding coordinates, distance, direction, area code,
 * id, source and text fields, so it can travel in an Intent or Bundle. CREATOR rebuilds an
 * instance by reading the parcel in the same order writeToParcel wrote it.
 */
package cn.com.mirarex.android.navidog3x.speaksearch;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeakSearchServicePoint implements Parcelable {

	public int lon;// 经度
	public int lat;// 纬度
	public int distance;
	public int direction;
	public int nAreaCode;// 地区代码
	public long poigid;// poi标识
	public int nSource; // 来源
	public String pName; // poi名称
	public String pAddress; // poi地址
	public String pPhoneNumber;
	public String pAreaName;
	public String pDepName;

	/**
	 * Fields are read in exactly the order writeToParcel writes them: five ints, the long id, one
	 * int, then five strings. Any added or reordered field must change both sides, or every later
	 * value is misread.
	 */
	public static final Parcelable.Creator<SpeakSearchServicePoint> CREATOR = new Parcelable.Creator<SpeakSearchServicePoint>() {
		public SpeakSearchServicePoint createFromParcel(Parcel source) {
			SpeakSearchServicePoint mPerson = new SpeakSearchServicePoint();
			// read the properties in order
			mPerson.lon = source.readInt();
			mPerson.lat = source.readInt();
			mPerson.distance = source.readInt();
			mPerson.direction = source.readInt();
			mPerson.nAreaCode = source.readInt();
			mPerson.poigid = source.readLong();
			mPerson.nSource = source.readInt();
			mPerson.pName = source.readString();
			mPerson.pAddress = source.readString();
			mPerson.pPhoneNumber = source.readString();
			mPerson.pAreaName = source.readString();
			mPerson.pDepName = source.readString();
			return mPerson;
		}

		// Used when unparcelling arrays; the elements start as null.
		public SpeakSearchServicePoint[] newArray(int size) {
			return new SpeakSearchServicePoint[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(lon);
		dest.writeInt(lat);
		dest.writeInt(distance);
		dest.writeInt(direction);
		dest.writeInt(nAreaCode);
		dest.writeLong(poigid);
		dest.writeInt(nSource);
		dest.writeString(pName);
		dest.writeString(pAddress);
		dest.writeString(pPhoneNumber);
		dest.writeString(pAreaName);
		dest.writeString(pDepName);

	}

}
