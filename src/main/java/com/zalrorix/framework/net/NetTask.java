/*
 * Runs one request off the main thread: doInBackground POSTs the parser's XML to the URL given as
 * the first execute argument, decodes the reply as UTF-8 and hands it to the parser. onPostExecute
 * then passes the entity, or null on any failure, to the callback on the main thread. The static
 * net method does the raw HTTP exchange and can be called on its own.
 */
package com.zalrorix.framework.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把解析器的 xml POST 到给定地址（net 也供 DownloadTask 使用），解析返回，在主线程交给 NetTaskResultInterface（失败为 null）
 */
public class NetTask extends AsyncTask<String, String, BaseEntity> {

	private NetTaskResultInterface ntri = null;
	private AbstractBaseParser mParser = null;

	public NetTask(NetTaskResultInterface ntri, AbstractBaseParser parser, Activity activity) {
		this.ntri = ntri;
		this.mParser = parser;
	}

	@Override
	protected BaseEntity doInBackground(String... params) {
		try {
			return mParser.parse(new String(net(params[0], mParser.getXML()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity result) {
		ntri.netTaskResultInterface(result);
	}

	/**
	 * 有 sendText 时 POST，否则 GET；返回应答的字节
	 */
	public static byte[] net(String urlString, String sendText) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setConnectTimeout(60 * 1000);
		conn.setReadTimeout(60 * 1000);
		// With a null sendText no body is written, and the connection keeps its default GET
		// method.
		if (sendText != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");
			OutputStreamWriter output = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			output.write(sendText);
			output.close();
		}
		InputStream input = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] ch = new byte[1024];
		int len;
		// read returns -1 only at end of stream, so a zero-length read just loops again.
		while ((len = input.read(ch)) >= 0) {
			buf.write(ch, 0, len);
		}
		input.close();
		return buf.toByteArray();
	}
}
