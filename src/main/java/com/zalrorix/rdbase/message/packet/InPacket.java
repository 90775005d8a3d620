/*
 * Parses one text packet into header fields and a body, stores them on this instance, and posts
 * the instance to an Android Handler. The header ends at the first CRLF CRLF and holds "key:
 * value" lines with one-letter keys. The body ends at a CRLF followed by a dot. Setters let a
 * packet be filled in without parsing.
 */
package com.zalrorix.rdbase.message.packet;

import android.os.Handler;
import android.os.Message;

import java.util.StringTokenizer;

public class InPacket {

	private String g_strVer;
	private String g_strCmd;
	private String g_strType;
	private String g_strUID;
	private String g_strSID;
	private String g_strSeqC;
	private String g_strSeqS;
	private String g_strErr;
	private String g_strCnt;
	
	/**
	 * A fresh packet returns "" rather than null from every getter, and any header key the packet
	 * lacks keeps that "".
	 */
	public InPacket()
	{
		this.g_strVer     = "";
		this.g_strCmd     = "";
		this.g_strType    = "";
		this.g_strUID     = "";
		this.g_strSID     = "";
		this.g_strSeqC    = "";
		this.g_strSeqS    = "";
		this.g_strErr     = "";
		this.g_strCnt     = "";
	}
	
	public void setVer(String strVer)
	{
		this.g_strVer = strVer;
	}
	
	public void setCmd(String strCmd)
	{
		this.g_strCmd = strCmd;
	}
	
	public void setUID(String strUID)
	{
		this.g_strUID = strUID;
	}
	
	public void setType(String strType)
	{
		this.g_strType = strType;
	}
	
	public void setCnt(String strCnt)
	{
		this.g_strCnt = strCnt;
	}
	
	public void setErr(String strErr)
	{
		this.g_strErr = strErr;
	}
	
	public void setSID(String strSID)
	{
		this.g_strSID = strSID;
	}
	
	public void setSeqC(String strSeqC)
	{
		this.g_strSeqC = strSeqC;
	}
	
	public void setSeqS(String strSeqS)
	{
		this.g_strSeqS = strSeqS;
	}
	
	public String getVer()
	{
		return this.g_strVer;
	}
	
	public String getCmd()
	{
		return this.g_strCmd;
	}
	
	public String getUID()
	{
		return this.g_strUID;
	}
	
	public String getType()
	{
		return this.g_strType;
	}
	
	public String getCnt()
	{
		return this.g_strCnt;
	}
	
	public String getErr()
	{
		return this.g_strErr;
	}
	
	public String getSID()
	{
		return this.g_strSID;
	}
	
	public String getSeqC()
	{
		return this.g_strSeqC;
	}
	
	public String getSeqS()
	{
		return this.g_strSeqS;
	}
	
	/**
	 * Returns true on every path, so the result does not show whether a message was posted. A
	 * message is sent only when there is a handler and a non-empty header before the first CRLF
	 * CRLF.
	 */
	public boolean analyze(String strData, Handler handler)
	{
		if( handler == null )
		{
			return true;
		}
		
		if( strData.equals("") )
		{
			return true;
		}
		
		String strHead = "";
		String strBody = "";
		int nPos = strData.indexOf("\r\n\r\n");
		// A separator at index 0 means an empty header, which is rejected like a missing
		// separator.
		if( nPos <= 0 )
		{
			return true;
		}
		
		strHead = strData.substring(0, nPos);
		strBody = strData.substring(nPos+"\r\n\r\n".length(), strData.length());
		
		if( strHead.equals("") )
		{
			return true;
		}
		
		StringTokenizer tokHead = new StringTokenizer( strHead, "\r\n" );
		while( tokHead.hasMoreTokens() )
		{
			String strLine = tokHead.nextToken();
			if( strLine.equals("") )
			{
				continue;
			}
			
			// The key is the text before the first colon and the value is only the text up to the
			// second colon, so "E: 12:30" stores "12".
			StringTokenizer tokSpan = new StringTokenizer( strLine, ":" );
			String strCmd = "";
			if( tokSpan.hasMoreTokens() )
			{
				strCmd = tokSpan.nextToken();
			}
			
			String strCnt = "";
			if( tokSpan.hasMoreTokens() )
			{
				strCnt = tokSpan.nextToken();
			}
			
			strCmd = strCmd.trim();
			strCnt = strCnt.trim();
			
			if( strCmd.equals("V") )
			{
				this.g_strVer = strCnt;
			}
			else if( strCmd.equals("C") )
			{
				this.g_strCmd = strCnt;
			}
			else if( strCmd.equals("T") )
			{
				this.g_strType = strCnt;
			}
			if( strCmd.equals("U") )
			{
				this.g_strUID = strCnt;
			}
			if( strCmd.equals("Q") )
			{
				this.g_strSeqC = strCnt;
			}
			if( strCmd.equals("S") )
			{
				this.g_strSeqS = strCnt;
			}
			if( strCmd.equals("I") )
			{
				this.g_strSID = strCnt;
			}
			if( strCmd.equals("E") )
			{
				this.g_strErr = strCnt;
			}
		}
		
		// For example, the body "abc\r\n.\r\n" is cut at index 3 to "abc". Without a "\r\n."
		// terminator the body is kept as is, carriage returns included.
		this.g_strCnt = strBody;
		nPos = this.g_strCnt.indexOf("\r\n.");
		if( nPos >= 0 )
		{
			this.g_strCnt = this.g_strCnt.substring(0, nPos);
			this.g_strCnt = this.g_strCnt.trim();
			this.g_strCnt = this.g_strCnt.replace("\r", "");
		}
		
		// The handler receives this same instance under what 1 and can cast obj back to InPacket.
		Message msgInfo = new Message();
		msgInfo.what = 1;
		msgInfo.obj = this;
		handler.sendMessage(msgInfo);
		
		return true;
	}
}
