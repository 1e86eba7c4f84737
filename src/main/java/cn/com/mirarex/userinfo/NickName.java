package cn.com.mirarex.userinfo;

//昵称检查中返回的查到的用户的昵称结构体
public class NickName {
	/**
	 * The number of these returned is passed separately as nNNameNumber.
	 */
	public String nickName;//昵称
}
