/*
 * Holds one POI ad: an id, latitude, longitude, three logo strings and a link. AdvPOI.jsonParse
 * fills every field except the link from the keys poiId, latitude, longitude, logo45x45, logo60x60
 * and logo90x90.
 */
package cn.com.mirarex.android.navidog3x.vpon;

public class PoiAd {

	//先將要得POI廣告參數設好待用(一個PoiAd物件代表一筆VPON廣告資料)
	String adBannerName = null;     //廣告詳細的key值
	double lat;  
	double lon;      //廣告POI的經度
	String logo45x45 = null;
	String logo60x60 = null;
	String logo90x90 = null;
	String link;

	/**
	 * The id is kept in adBannerName, and getAdPoiId reads the same field back.
	 */
	public void setAdPoiId(String poiId) {
		this.adBannerName = poiId;
	}

	public String getAdPoiId() {
		return this.adBannerName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLon() {
		return lon;
	}

	public void setLogo45x45(String logo45x45) {
		this.logo45x45 = logo45x45;
	}

	public String getLogo45x45() {
		return logo45x45;
	}

	public void setLogo60x60(String logo60x60) {
		this.logo60x60 = logo60x60;
	}

	public String getLogo60x60() {
		return logo60x60;
	}

	public void setLogo90x90(String logo90x90) {
		this.logo90x90 = logo90x90;
	}

	public String getLogo90x90() {
		return logo90x90;
	}

	public void setHtmlLink(String link) {
		this.link = link;
	}

	public String getHtmlLink() {
		return link;
	}




}
