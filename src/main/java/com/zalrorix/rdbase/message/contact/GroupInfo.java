/*
 * Holds one department and the contacts in it, keeping the references given to the constructor.
 */
package com.zalrorix.rdbase.message.contact;

import java.util.ArrayList;

// 一个部门和它的联系人
public class GroupInfo {

	/**
	 * The department itself as a UserInfo, with the department id in the user-ID slot.
	 */
	private UserInfo g_infoUser;
	private ArrayList<UserInfo> g_listContact;
	
	public GroupInfo(UserInfo infoUser, ArrayList<UserInfo> listContact)
	{
		this.g_infoUser    = infoUser;
		this.g_listContact = listContact;
	}
	
	public UserInfo getUserInfo()
	{
		return this.g_infoUser;
	}
	
	public ArrayList<UserInfo> getContactList()
	{
		return this.g_listContact;
	}
}
