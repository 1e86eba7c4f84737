/*
 * Plain holder of one cell's identity: country and network codes, area code, cell id and radio
 * type.
 */
package cn.com.mirarex.android.navidog3x.util;

/**
 * Cell id info class.
 *
 */
public class CellIDInfo {
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public int locationAreaCode ;
    public int cellId;
    public String  radioType;
}
