package com.zalrorix.framework.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把解析器的 xml POST 到给定地址，解析返回，在主线程交给 NetTaskResultInterface（失败为 null）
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
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "text/html");
			conn.setConnectTimeout(1 * 60 * 1000);
			conn.setReadTimeout(1 * 60 * 1000);
			OutputStreamWriter output = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			output.write(mParser.getXML());
			output.close();
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] ch = new byte[256];
			int len;
			while ((len = input.read(ch)) >= 0)
				buf.write(ch, 0, len);
			input.close();
			return mParser.parse(new String(buf.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity result) {
		ntri.netTaskResultInterface(result);
	}
}
