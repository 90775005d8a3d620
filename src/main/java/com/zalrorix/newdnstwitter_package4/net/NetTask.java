/*
 * Runs one XML-over-HTTP request off the UI thread and hands the parsed result to a callback.
 * setBackResultInterface must be called first to supply the callback, the PoolParse that builds
 * the request body and parses the reply, and the Activity used for connectivity checks and URL
 * resources. doInBackground reads a request kind and a type id from its two string params, posts
 * the parser's XML through net up to three times, and parses the reply. onPostExecute then passes
 * the vector and those two numbers to the callback on the UI thread.
 */
package com.zalrorix.newdnstwitter_package4.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.parse.PoolParse;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

public class NetTask extends AsyncTask<String, String, Vector>{
	
	private final String TAG = "NetWork";
	 private void sysout(Object o) {

		  Log.e(TAG, TAG + "-" + o.toString());
		 }

	/**
	 * Request kind parsed from params[0]; it stays -1 until doInBackground runs, and net picks the
	 * update or main URL from it.
	 */
	private Integer workStyle = -1;
	private int typeId;
	/**
	 * Holds {workStyle, typeId} for the callback so it can tell which request finished; refilled
	 * before each callback.
	 */
	private int[] workStyles = new int[2];
	
	public static final Integer AUTO_UPDATE = 0; // 自动更新
	
	private final boolean isLocationTest = false; // 是否采用本地测试
	
												  
	private NetWorkResultInterface nwri = null;
	private PoolParse mBaseParse = null;
	public static final String ERROR = "error";
	public static final String NETWORK_LOGIN = "login";			// 登录
	public static final Integer NETWORK_GET_NEWS = 1;	// 新闻
	public static final Integer NETWORK_GET_MAGAZINES = 2;	// 期刊
	public static final Integer NETWORK_GET_PICTORIAL_LIST = 3;	// 图刊列表
	public static final Integer NETWORK_GET_COMMENT_LIST = 4;	// 评论列表
	public static final Integer NETWORK_GET_VOTE_LIST = 5;	// 投票列表
	public static final Integer NETWORK_GET_PICTORIAL_INFO = 8;	// 图刊正文信息
	public static final Integer NETWORK_GET_VOTE_INFO = 9;	// 投票内容
	public static final Integer MAX_CHANNEL = 6;
	public static final Integer MIN_CHANNEL = 1;
	private Activity mActivity = null;
	
	/**
	 * Must be called before execute, because doInBackground uses the parser and net uses the
	 * activity.
	 */
	public void setBackResultInterface(NetWorkResultInterface back, PoolParse baseParse, Activity activity) {
		
		nwri = back;
		mBaseParse = baseParse;
		mActivity = activity;
	
	}
	
	private String NetStyle = ""; // 为了更好的适应cmwap用户,调用一个本地功能用来检测当前通信环境
	private final String NETSTYLE_ERROR = "error"; // 错误
	private final String NETSTYLE_NORMAL = "normal"; // cmnet
	private final String NETSTYLE_CMWAP = "cmwap";
	
	/**
	 * 判断当前wap的上网方式 (1、cmnet 2、cmwap 3、无网络)
	 */
	private boolean checkNet() {
		// Sets NetStyle as a side effect; net ignores the returned flag and reads only NetStyle.
		boolean isNet = true;
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = cm.getActiveNetworkInfo();
		// A mobile network whose extra info contains "cmwap" gets the cmwap style and any other
		// available network gets normal. No active network gives error, which still sends net down
		// the normal-URL branch.
		if(netWrokInfo != null && netWrokInfo.isAvailable()){
			
			if(netWrokInfo != null && netWrokInfo.isAvailable()){
				// 提请大家注意 netWrokInfo.getTypeName()返回值的可能情况 
				if((netWrokInfo.getTypeName().toLowerCase().indexOf("mobile")!=-1) && netWrokInfo.getExtraInfo() != null && netWrokInfo.getExtraInfo().indexOf("cmwap")!=-1){
					NetStyle = NETSTYLE_CMWAP;
				}else{
					NetStyle = NETSTYLE_NORMAL;
				}
			}
		}else{
			NetStyle = NETSTYLE_ERROR;
			isNet = false;
		}
		return isNet;
	}

	/**
	 * Runs on the UI thread after doInBackground. An error reply reaches the callback as a
	 * one-element vector holding "error", while a null or empty parse result is passed as null.
	 */
	protected void onPostExecute(Vector result) {

		super.onPostExecute(result);
		workStyles[0] = workStyle;
		workStyles[1] = typeId;
		if (result != null && result.size() > 0) {
			
			nwri.backResultInterface(result, workStyles);
		} else {
			
			// 异常处理、
			nwri.backResultInterface(null,workStyles);
		}
	}

	/**
	 * params[0] and params[1] must be decimal integers; anything else throws NumberFormatException
	 * before any request is sent.
	 */
	@Override
	protected Vector doInBackground(String... params) {

		workStyle = Integer.parseInt(params[0]);
		typeId = Integer.parseInt(params[1]);
		Vector v;
		String sendtext = mBaseParse.getXML();
		String backString = net(sendtext);
		// Retries up to two more times while the reply is null, empty or "error", so at most three
		// requests go out. For example, error, then empty, then a body means the third reply is
		// parsed.
		if (backString == null || "".equals(backString) || ERROR.equals(backString)) {
			backString = net(sendtext);
			if (backString == null || "".equals(backString) || ERROR.equals(backString)) {
				backString = net(sendtext);
			}
		}
		// Only the exact error marker becomes a vector here; any other final reply, even an empty
		// one, goes to the parser.
		if (ERROR.equals(backString)) {
			
			v = new Vector();
			v.add(ERROR);
			
		} else {
			
			v = mBaseParse.Parse(backString);
		}
		return v;
	}

	/**
	 * Returns the response body decoded as UTF-8, or "error" when building the URL, connecting,
	 * writing or reading throws an IOException or one of its subclasses.
	 */
	private String net(String sendtext) {

		String backstring;
		HttpURLConnection conn = null;

		try {

			checkNet(); // 检测
			String urlString;

				// AUTO_UPDATE selects the update host and path, and any other kind selects the
				// main ones. On cmwap the host part is replaced by the cmwap resource.
				if(workStyle.equals(AUTO_UPDATE)) {
					
					if (NetStyle.equals(NETSTYLE_CMWAP)) {
						
						urlString = "http://" + mActivity.getResources().getString(R.string.cmwap) + mActivity.getResources().getString(R.string.updateurl2);
					} else {
						urlString = "http://" + mActivity.getResources().getString(R.string.updateurl1) + mActivity.getResources().getString(R.string.updateurl2);
					}
				} else {
				if (NetStyle.equals(NETSTYLE_CMWAP)) {
						
						urlString = "http://" + mActivity.getResources().getString(R.string.cmwap) + mActivity.getResources().getString(R.string.mainurl2); 
					} else {
						urlString = "http://" + mActivity.getResources().getString(R.string.mainurl1) + mActivity.getResources().getString(R.string.mainurl2); 
				}
				}

			// 连接网络
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
				
				// The X-Online-Host header names the real host, which the cmwap URL does not
				// contain; it is sent for every network style.
				if(workStyle.equals(AUTO_UPDATE)) {
					
					conn.setRequestProperty("X-Online-Host", mActivity.getResources().getString(R.string.updateurl1));
				} else {
					conn.setRequestProperty("X-Online-Host", mActivity.getResources().getString(R.string.mainurl1));
				}

			conn.setDoInput(true);

			conn.setDoOutput(true);

			conn.setRequestMethod("POST");

			conn.setRequestProperty("content-type", "text/html");
			
			// The connect and read timeouts are each 60,000 ms, one minute.
			conn.setConnectTimeout(1 * 60 * 1000);
			conn.setReadTimeout(1 * 60 * 1000);

			conn.connect();

			// The body is written as UTF-8 and the writer is closed before getInputStream, which
			// then reads the reply.
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			output.write(sendtext);

			output.flush();

			output.close();

			InputStream input = conn.getInputStream();

			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			byte[] ch = new byte[256];

			int len;

			// Copies the reply in 256-byte chunks until read returns -1 at end of stream.
			while ((len = input.read(ch)) >= 0)
				buf.write(ch, 0, len);

			byte[] response = buf.toByteArray();

			buf.close();

			backstring = new String(response, "UTF-8");
			input.close();

		}catch (MalformedURLException e) {
			backstring = ERROR;
		} catch (ProtocolException e) {
			backstring = ERROR;
		} catch (UnsupportedEncodingException e) {
			backstring = ERROR;
		} catch (IOException e) {
			backstring = ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return backstring;
	}
}
