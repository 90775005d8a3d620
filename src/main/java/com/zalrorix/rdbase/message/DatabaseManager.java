/*
 * Callers create a manager, save or read messages, then close it. Every call goes through one
 * SQLiteOpenHelper on message.db.
 */
package com.zalrorix.rdbase.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.ArrayList;

// 收到的消息存在本地数据库
public class DatabaseManager {

	private SQLiteOpenHelper g_helper;
	
	public DatabaseManager(Context context)
	{
		// Version 1 with an empty onUpgrade: onCreate makes the table the first time the file is
		// opened.
		this.g_helper = new SQLiteOpenHelper(context, "message.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, datetime TEXT)");
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}
	
	public void saveMessage(MessageInfo msg)
	{
		// Values are bound as arguments, so quotes in the content are stored as given.
		this.g_helper.getWritableDatabase().execSQL("INSERT INTO message (content, datetime) VALUES (?, ?)",
				new Object[] { msg.getContent(), msg.getDatetime() });
	}
	
	// 最新的在前
	public ArrayList<MessageInfo> getMessages()
	{
		ArrayList<MessageInfo> listMessage = new ArrayList<MessageInfo>();
		// The autoincrement _id follows insert order, so sorting by descending _id puts the latest
		// message first.
		Cursor cursor = this.g_helper.getReadableDatabase().rawQuery("SELECT content, datetime FROM message ORDER BY _id DESC", null);
		while( cursor.moveToNext() )
		{
			MessageInfo msg = new MessageInfo();
			msg.setContent(cursor.getString(0));
			msg.setDatetime(cursor.getString(1));
			listMessage.add(msg);
		}
		cursor.close();
		return listMessage;
	}
	
	public void close()
	{
		this.g_helper.close();
	}
}
