/*
 * Parses a speech-search JSON reply into service points. The "w" texts under ws[].cw[] are joined
 * into the static speakSearchKeyWord, and each entry of "sr" becomes one SpeakSearchServicePoint,
 * with missing fields defaulting to 0 or "". Any parse error prints the trace and returns null
 * instead of a partial list.
 */
package cn.com.mirarex.android.navidog3x.util;

import cn.com.mirarex.android.navidog3x.speaksearch.SpeakSearchServicePoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	private static final int GPS_SWITCH =3600*1000;
	/**
	 * Shared static state that each jsonParse call overwrites, so it holds only the keyword from
	 * the latest parse.
	 */
	public static String speakSearchKeyWord="tian";
	/**
	 * json格式转化为java对象
	 * @param _data
	 */
	public final static ArrayList<SpeakSearchServicePoint> jsonParse(String _data){
		speakSearchKeyWord="";
		ArrayList<SpeakSearchServicePoint> allRecord=new ArrayList<SpeakSearchServicePoint>();
		try {
			JSONObject jsonRootObject =new JSONObject(_data);
			JSONArray jsonWsArray =jsonRootObject.getJSONArray("ws");
			//拼接每个词的"cw"中的"w"得到关键字
			for(int i = 0; i <jsonWsArray.length(); i++){
				// The keyword is the text of every cw entry in order; for example, "w" values "天",
				// "安" and "门" give "天安门".
				JSONArray jsonCwArray = ((JSONObject)jsonWsArray.opt(i)).getJSONArray("cw");
				for(int j = 0; j < jsonCwArray.length(); j++){
					JSONObject jsonObject4 = (JSONObject) jsonCwArray.opt(j);
					speakSearchKeyWord+=jsonObject4.getString("w");
				}
			}
			
			JSONArray jsonSrArray =jsonRootObject.getJSONArray("sr");		
			for(int i = 0; i <jsonSrArray.length() ; i++){
				JSONObject jsonObject2 = (JSONObject) jsonSrArray.opt(i);
				SpeakSearchServicePoint poiPoint=new SpeakSearchServicePoint();
				StringBuffer sb=new StringBuffer();
				if(!jsonObject2.isNull("poigid")){
					poiPoint.poigid=jsonObject2.getLong("poigid");
				}else{
					poiPoint.poigid=0;
				}
				
				
				if(!jsonObject2.isNull("lat")){
					double t_lat=jsonObject2.getDouble("lat");
					// Values above 360 are taken as already scaled integers; smaller ones are
					// degrees times 3600000, so 39.9 becomes 143640000.
					poiPoint.lat =(t_lat>360)? (int)t_lat:(int)(t_lat*GPS_SWITCH);
				}else{
					poiPoint.lat=0;
				}
				if(!jsonObject2.isNull("lon")){
					double t_lon=jsonObject2.getDouble("lon");
					poiPoint.lon =(t_lon>360)? (int)t_lon:(int)(t_lon*GPS_SWITCH);
				}else{
					poiPoint.lon=0;
				}
				
				
				if(!jsonObject2.isNull("name")){
					poiPoint.pName =jsonObject2.getString("name");
				}else{
					poiPoint. pName="";
				}
				if(!jsonObject2.isNull("flag")){
					String flag=jsonObject2.getString("flag").trim();
					// "upi" gives source 3 and "npi", "rgn" or "nss" give 1; any other flag leaves
					// nSource untouched.
					if(flag.equals("upi")){
						poiPoint. nSource=3;
					}else{
						if(flag.equals("npi")||flag.equals("rgn")||flag.equals("nss")){
							poiPoint.nSource=1;	
						}
					}
				}else{
					poiPoint.nSource=1;
				}
				
				// The area name is filled from the same "name" field as pName.
				if(!jsonObject2.isNull("name")){
					poiPoint.pAreaName =jsonObject2.getString("name");
				}else{
					poiPoint.pAreaName ="";
				}
				
				// City, county, address and path name are joined with no separator into pDepName.
				if(!jsonObject2.isNull("city")){
					sb.append(jsonObject2.getString("city"));
				}else{
					sb.append("");
				}
				
				if(!jsonObject2.isNull("county")){
					sb.append(jsonObject2.getString("county"));
				}else{
					sb.append("");
				}
				
				if(!jsonObject2.isNull("address")){
					sb.append(jsonObject2.getString("address"));
				}else{
					sb.append("");
				}
				
				if(!jsonObject2.isNull("pathname")){
					sb.append(jsonObject2.getString("pathname"));
				}else{
					sb.append("");
				}
				poiPoint.pDepName=sb.toString();
				
				sb.setLength(0);
				allRecord.add(poiPoint);
			}
		}catch(Exception e){
			e.printStackTrace();
			allRecord=null;
		}
		return allRecord;
	}
}
