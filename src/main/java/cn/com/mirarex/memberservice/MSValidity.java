/*
 * Mutable pair of a number and a string; MemberService.MSGetMemberTable returns arrays of it.
 */
package cn.com.mirarex.memberservice;

public class MSValidity {
	public int number;
	public String ValidityString;
}
