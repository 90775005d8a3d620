/*
 * Each LoginIn runs on its own thread: it connects, sends one LOGIN packet, then reads until the
 * server closes. Each packet goes to InPacket.analyze with g_handler. handleMessage runs on the
 * main thread and passes LOGIN and MSG packets to the callback.
 */
package com.zalrorix.rdbase.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrorix.rdbase.message.contact.MyInfo;
import com.zalrorix.rdbase.message.packet.InPacket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

// 消息服务器的客户端：每次 LoginIn 建一个连接，登录后接收推送的消息
public class InstantMessage {

	private GetMessageInfo g_getMessageInfo;
	private int g_nSeq = 0;
	
	// 在主线程里把收到的包交给 GetMessageInfo
	private Handler g_handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages sent to this handler must carry an InPacket in obj.
			InPacket packet = (InPacket)msg.obj;
			if( packet.getCmd().equals("LOGIN") )
			{
				if( packet.getCnt().equals("yes") )
				{
					// The user is stored before the callback runs, so the callback can already
					// read GlobalData.getMyInfo.
					GlobalData.setMyInfo( new MyInfo(packet.getUID()) );
				}
				g_getMessageInfo.getMessageInfo_Login( packet.getCnt() );
			}
			else if( packet.getCmd().equals("MSG") )
			{
				Vector<String> vecMessage = new Vector<String>();
				for( String strLine : packet.getCnt().split("\n") )
				{
					vecMessage.add(strLine);
				}
				g_getMessageInfo.getMessageInfo_GetMessage( vecMessage );
			}
		}
	};
	
	public InstantMessage(GetMessageInfo getMessageInfo)
	{
		this.g_getMessageInfo = getMessageInfo;
	}
	
	public void LoginIn(final String strUID, final String strPassword)
	{
		// Each login takes the next sequence number, which its own thread captures.
		final int nSeq = ++this.g_nSeq;
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Socket socket = new Socket( GlobalData.serverHost, GlobalData.serverPort );
					OutputStream out = socket.getOutputStream();
					// The packet is headers, a blank line, the password as body, and a lone "."
					// line. For example, user 42 with sequence 1 sends "V:1", "C:LOGIN", "U:42"
					// and "Q:1".
					out.write( ("V:1\r\nC:LOGIN\r\nU:" + strUID + "\r\nQ:" + nSeq + "\r\n\r\n" + strPassword + "\r\n.\r\n").getBytes("UTF-8") );
					out.flush();
					// 一个包以单独一行 "." 结束
					BufferedReader in = new BufferedReader( new InputStreamReader(socket.getInputStream(), "UTF-8") );
					StringBuilder sbData = new StringBuilder();
					String strLine;
					while( (strLine = in.readLine()) != null )
					{
						// readLine drops line endings, so "\r\n" is added back to keep the
						// packet's framing.
						sbData.append(strLine).append("\r\n");
						if( strLine.equals(".") )
						{
							new InPacket().analyze( sbData.toString(), g_handler );
							sbData.setLength(0);
						}
					}
					socket.close();
				}
				catch( Exception e )
				{
					e.printStackTrace();
					// Any failure, including a dropped connection after login, is reported as a
					// "no" login result on the main thread.
					g_handler.post(new Runnable()
					{
						public void run()
						{
							g_getMessageInfo.getMessageInfo_Login("no");
						}
					});
				}
			}
		}.start();
	}
}
