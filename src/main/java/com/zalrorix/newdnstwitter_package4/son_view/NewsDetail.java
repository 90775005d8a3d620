/*
 * Shows one news item, passed as the serialized "news" extra, in a WebView and lets the user
 * switch between the article page and its comment page, store the item in a local database, share
 * its title and link, send a comment, and view or save an image tapped in the page. onCreate first
 * wires the back button, page toggle and comment field, then reads the item, opens the database,
 * wires the collect and share buttons and loads the article. Page scripts call back through the
 * "showImg" and "fullScreen" JavaScript interfaces, whose UI work is posted to the main thread
 * through mHandler. The btnSelect field is shared by the toggle and the collect button so both
 * know which page is showing.
 */
package com.zalrorix.newdnstwitter_package4.son_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.net.DownloadTask;
import com.zalrorix.newdnstwitter_package4.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadImage;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_package4.parse.comment.SendCommentParse;
import com.zalrorix.newdnstwitter_package4.picmanager.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class NewsDetail extends Activity{
	private WebView mWebview;
	NewsListItem mNews;
	private EditText edit;
	/**
	 * 0 while the news page is shown, 1 while the comment page is shown
	 */
	private int btnSelect = 0;
	private Handler mHandler = new Handler();
	/**
	 * True while the fullScreen interface has hidden the top and bottom bars; starts false with
	 * both bars visible.
	 */
	private boolean isFullScreen;
	private ImageView imgview;
	/**
	 * Reset to false when a new image is requested and set to true once its bitmap is on imgview;
	 * the dialog's download button saves only while this is true.
	 */
	private boolean isShow = false;
	private Button button;
	/**
	 * Built by parserName from the last tapped image URL and used as the saved file's name.
	 */
	private String saveImageName = null;
	private TextView btnComment;
	private View collectionView;
	private View share;
	private PopupWindow mPopup;
	/**
	 * Name under which the image-tap interface is exposed to page JavaScript.
	 */
	private final String showImg = "showImg";
	/**
	 * Opened in onCreate and closed after each collect click and again in onStop.
	 */
	DbProvider<NewsListItem> db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		initMainView();
		mNews =(NewsListItem) getIntent().getSerializableExtra("news");
		if(db == null){
			db= new DbProvider<NewsListItem>(NewsDetail.this, NewsListItem.class);
		}
		initCollectionBtn();
		initShareBtn();
		initWebContent();
		if(mNews != null){
			// Items stored from the comment page carry state "comment", so they reopen on their
			// comment URL; this second load replaces the article load started in initWebContent,
			// and the URL is used as stored, without the parameters the toggle appends.
			if("comment".equals(mNews.getCollectionState())){
				mWebview.loadUrl(mNews.getComment_url());
				btnComment.setText(R.string.news_detail);
				btnSelect = 1;
			}
		}
	}

	private void initShareBtn(){
		ImageButton share = (ImageButton) findViewById(R.id.share);
		share.setOnClickListener(clickShare);
	}
	
    private View.OnClickListener clickShare = new View.OnClickListener() {
    	
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        String s = "我在经营报新闻手机客户端，发现了新闻《" + mNews.getTitle() + "》，与您分享手机访问：" + mNews.getUrl();
	        intent.putExtra(Intent.EXTRA_TEXT, s);
	        startActivity(intent);
			
		}
	};
	
	
	private void initWebContent(){
		mWebview = (WebView) findViewById(R.id.content);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Returning true in both branches stops the WebView's own handling, so each link is either
		// loaded again here or handed to another app.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有新闻服务器的页面在这里打开（能用下面的 JavaScript 接口），别的网站交给浏览器
				if(getString(R.string.mainurl1).equals(Uri.parse(url).getAuthority())){
					view.loadUrl(url);
				}else{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		mWebview.requestFocus(View.FOCUS_DOWN); 
		mWebview.addJavascriptInterface(new Object(){
			
			// Called from page script with an image URL: it derives the save name, clears isShow,
			// starts the download and opens the preview dialog, whose ImageView receives the
			// bitmap when the download reports back.
			public  void clickMethod(final String url){
				saveImageName = parserName(url);
				isShow = false;
				// Appending with '&' assumes the URL already has a query string; with a screen
				// width of 480, a URL ending in ?id=3 becomes ?id=3&maxWidth=480.
				final String imageUrl = url + "&maxWidth=" + Constants.screenWidth;
				final DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage(){

					@Override
					public void onEnd() {
						
					}

					@Override
					public void onUpload(int id, Object file, final Bitmap bitmap) {
						
						// imgview is read when this runs, so the bitmap goes to the ImageView that
						// popup most recently stored.
						imgview.post(new Runnable(){
							@Override
							public void run() {
								if(imgview != null){
									Drawable drawable = new BitmapDrawable(bitmap);
									imgview.setBackgroundDrawable(drawable);
									isShow = true;
								}
							}
							
						});
					}
					
				}, NewsDetail.this);
				// 接口在 WebView 的后台线程里被调用，对话框要在主线程建
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// The download is started before popup builds the dialog; the result
						// reaches the dialog only through the imgview field.
						task.execute(imageUrl);
						popup(imageUrl);
					}
				});
			}
		}, showImg);
		if(mNews != null){
			String tempUrl = mNews.getUrl();
			String loadUrl = "";
			if(tempUrl.contains("content://")){
				loadUrl = tempUrl;
			}else{
				loadUrl = mNews.getUrl() + "&from=android&fontsize=" + Constants.textSize
				+"&p=" + (Constants.isTurn ? "y" : "n") +"&username=" + Constants.mobileNumber;
			}
			Log.d("monkey", loadUrl);
			mWebview.loadUrl(loadUrl);
		}
		// The no-argument clickMethod toggles both bars only when Constants.isFull is set,
		// flipping isFullScreen each time.
		mWebview.addJavascriptInterface(new Object(){
			
			public  void clickMethod(){
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						if(Constants.isFull){
							if(isFullScreen){
								findViewById(R.id.top).setVisibility(View.VISIBLE);
								findViewById(R.id.bottom).setVisibility(View.VISIBLE);
								isFullScreen = false;
							}else{
								findViewById(R.id.top).setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(View.GONE);
								isFullScreen = true;
							}
						}
					}
					
				});
			}
		},"fullScreen");
	
	}
	
	/**
	 * Takes the part after the first '!', joins the text after its first '=' with the text between
	 * its first 'g' and first '?', then turns slashes into underscores; for x!img/p1.png?id=9 that
	 * is 9 plus /p1.png, giving 9_p1.png. A URL with no '!', or whose second part has no '=',
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String parserName(String url){
		String[] temps = url.split("!");
		String urlEnd = temps[1];
		String name1 = (urlEnd.split("="))[1];
		String name2 = String.valueOf(urlEnd.subSequence(urlEnd.indexOf("g") + 1, urlEnd.indexOf("?")));
		return (name1+name2).replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * Encodes as PNG to match the .png extension popup adds to the saved name.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Builds a fresh dialog on each image tap; tapping the picture closes it, and the download
	 * button writes the shown bitmap to a file and closes it once the image has arrived.
	 */
	private void popup(final String imageUrl){
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(isShow){
						// onUpload sets the background as a BitmapDrawable, and isShow is true
						// only after that, so this cast holds.
						BitmapDrawable bitdraw = (BitmapDrawable) imgview.getBackground();
						Bitmap bm = bitdraw.getBitmap();
						byte[] bts = Bitmap2Bytes(bm);
						FileManager.saveFile("经营报/" + saveImageName +".png", bts);
						Toast.makeText(NewsDetail.this, R.string.downlaod2photo, 5000).show();
						dialog.dismiss();
						dialog.cancel();
					}
				}
		});
		
		dialog.show();
	}
	
	private void initMainView(){
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		final LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		bottom.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		
		btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btnSelect 0 means the article is showing, so this loads the comment URL with the
				// same parameters, relabels the button and sets btnSelect to 1; otherwise it loads
				// the article and sets btnSelect back to 0.
				if(btnSelect == 0){
					if(mNews != null){
						String tempUrl = mNews.getComment_url();
						String str_comment = "";
						if(tempUrl.contains("content://")){
							str_comment = tempUrl;
						}else{
							str_comment = tempUrl + "&from=android&fontsize=" + Constants.textSize
							+"&p=" + (Constants.isTurn ? "y" : "n") +"&username=" + Constants.mobileNumber;
						}
						mWebview.loadUrl(str_comment);
						btnComment.setText(R.string.news_detail);
						btnSelect = 1;
					}
				}else{
					String tempUrl = mNews.getUrl();
					String str_url = "";
					if(tempUrl.contains("content://")){
						str_url = tempUrl;
					}else{
						str_url = tempUrl + "&from=android&fontsize=" + Constants.textSize
						+"&p=" + (Constants.isTurn ? "y" : "n") +"&username=" + Constants.mobileNumber;
					}
					if(mNews != null){
						mWebview.loadUrl(str_url);
						btnComment.setText(R.string.comment_detail);
						btnSelect = 0;
					}
				}
			}
		});
		
		edit = (EditText) findViewById(R.id.comment_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// swap the send button and the collection/share buttons as the comment field gains or loses focus
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					edit.setCompoundDrawables(getResources().getDrawable(R.drawable.write_comment), null, null, null);
					edit.invalidate();
					// Each of the three views is removed before any is added back, so none is
					// added while it still has a parent, which addView rejects; collection is
					// re-added before share to keep their order.
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initCollection());
					bottom.addView(initShare());
				}else{
					edit.setCompoundDrawables(null, null, null, null);
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initButton());
				}
			}
		});
	}
	
	/**
	 * Creates the send button once and caches it, so the focus listener removes and re-adds the
	 * same instance.
	 */
	public Button initButton(){
		if(button == null){
			button = new Button(this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.gravity = Gravity.CENTER_VERTICAL;
			layout.setMargins(10, 10, 10, 10);
			button.setLayoutParams(layout);
			button.setBackgroundResource(R.drawable.click_comment_enter);
			button.setText(R.string.send_comment);
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing focus fires the focus listener, which hides the keyboard and puts
					// back the collect and share buttons.
					edit.clearFocus();
					DownloadTask task = new DownloadTask();
					task.setDownloadInterface(new DownLoadSerialize(){

						@Override
						public void onEnd() {
							
						}

						@Override
						public void onUpload(int id, Object file, Serializable object) {
							if(object != null){
								// The reply is a Vector whose element at index 1 is "yes" on
								// success; any other value there is shown as the message.
								Vector<?> v = (Vector<?>) object;
								if(v.size() != 0){
									if("yes".equals(v.get(1))){
										Toast.makeText(NewsDetail.this, R.string.send_comment_success, 5000).show();
									}else{
										Toast.makeText(NewsDetail.this, v.get(1).toString(), 5000).show();
									}
								}
							}
						}
						
					}, NewsDetail.this);
					// An empty or null mobile number means no user is logged in, so only the
					// notice is shown and the comment text is kept.
					if ("".equals(Constants.mobileNumber) || Constants.mobileNumber == null) {
						Toast.makeText(NewsDetail.this, R.string.nologin, Toast.LENGTH_LONG).show();
					} else {
						task.execute(new SerializeEntity(
								new SendCommentParse(mNews.id, "", edit.getText().toString()), 1));
						edit.setText("");
						edit.setCompoundDrawables(getResources().getDrawable(R.drawable.write_comment),
								null, null, null);
					}
					
				}
			});
		}
	return button;
	}
	
	/**
	 * Cached so the same view instance is removed and re-added as the comment field's focus
	 * changes.
	 */
	public View initCollection(){
		if(collectionView == null){
			collectionView = findViewById(R.id.collection);
		}
		return collectionView;
	}
	
	public View initShare(){
		if(share == null){
			share = findViewById(R.id.share);
		}
		return share;
	}
	
	private void initCollectionBtn(){
		ImageView collection = (ImageView) findViewById(R.id.collection);
		collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mNews != null){
					//select news
					if(btnSelect == 0){
						mNews.setCollectionState("news");
					//select comment
					}else {
						mNews.setCollectionState("comment");
					}
					// Records when the item was collected as the Date's default string form.
					mNews.collectionData = new Date().toString();
					// A false result from store leads to deleting the item and showing the failure
					// message.
					if(db.store(mNews)){
						Toast.makeText(NewsDetail.this, R.string.collection_success, 5000).show();
					}else{
						db.delete(mNews);
						Toast.makeText(NewsDetail.this, R.string.collection_failure, 5000).show();
					}
					// Closed after every click as well as in onStop.
					db.close();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		db.close();
		super.onStop();
	}

	public class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Falls through to SimpleOnGestureListener's default, which returns false.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return super.onDoubleTap(event);
		}
	}
}
