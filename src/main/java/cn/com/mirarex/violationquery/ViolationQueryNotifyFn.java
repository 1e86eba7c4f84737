/*
 * Listener that receives an int response code, to be compared with the VIOQUERY_ constants defined
 * here.
 */
package cn.com.mirarex.violationquery;

public interface ViolationQueryNotifyFn {
	//中断检查注册
	public static int VIOQUERY_REGISTER_OK = 0; 
	//不需要注册
	public static int VIOQUERY_NO_REGISTER_OK = 1;
	//网络错误
	public static int VIOQUERY_NETWORK_ERR =3;
	//系统错误
	public static int VIOQUERY_ERR = 4;
	
	
	void Get_ViolationQueryData(int iRespond);
}
