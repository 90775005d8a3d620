/*
 * Mutable holder for one message's text and its date-time, both kept as plain strings with no
 * parsing or checks.
 */
package com.zalrorix.rdbase.message.contact;

public class MessageInfo {

	private String g_strContent;
	private String g_strDatetime;
	
	public String getContent()
	{
		return this.g_strContent;
	}
	
	public void setContent(String strContent)
	{
		this.g_strContent = strContent;
	}
	
	public String getDatetime()
	{
		return this.g_strDatetime;
	}
	
	public void setDatetime(String strDatetime)
	{
		this.g_strDatetime = strDatetime;
	}
}
