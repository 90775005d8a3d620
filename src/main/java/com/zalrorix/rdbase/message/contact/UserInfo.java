/*
 * Plain record of one user: ID, department id, name and a status number. The ID is fixed at
 * construction, while the department and name can be reset later.
 */
package com.zalrorix.rdbase.message.contact;

public class UserInfo {

	private String g_strUserID;
	private String g_strDeptID;
	private String g_strUserName;
	private int g_nStatus;
	
	public UserInfo(String strUserID, String strDeptID, String strUserName, int nStatus)
	{
		this.g_strUserID   = strUserID;
		this.g_strDeptID   = strDeptID;
		this.g_strUserName = strUserName;
		this.g_nStatus     = nStatus;
	}
	
	public String getUserID()
	{
		return this.g_strUserID;
	}
	
	public String getDeptID()
	{
		return this.g_strDeptID;
	}
	
	/**
	 * Lets a MyInfo, which is created with an empty department, receive one later.
	 */
	public void setDeptID(String strDeptID)
	{
		this.g_strDeptID = strDeptID;
	}
	
	public String getUserName()
	{
		return this.g_strUserName;
	}
	
	public void setUserName(String strUserName)
	{
		this.g_strUserName = strUserName;
	}
}
