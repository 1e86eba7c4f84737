package cn.com.mirarex.aidog;

public class AidogTimeInfo {
	public String pStartTime;// 开始时间
	public String pEndTime;// 结束时间
	/**
	 * Nothing in Java checks the array length or the format of the time strings.
	 */
	public boolean[] stWeekDay;// 星期
}
