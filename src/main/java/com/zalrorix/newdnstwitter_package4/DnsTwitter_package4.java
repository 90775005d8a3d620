/*
 * Main screen of a news reader. It builds a bottom bar of six image tabs: five switch the content
 * area to a channel (news, magazines, pictures, comments, votes) and the sixth toggles a popup
 * menu. A channel tab first passes through changeAppState, which moves the highlight and refuses a
 * repeat click. It then either redisplays the cached channel view or starts a NetTask whose Vector
 * result comes back to backResultInterface, which routes it to the matching loadXxxView and on to
 * addViewToMainContent. Failed news and magazine requests fall back to pages kept in DbProvider
 * tables; the offline download from the popup menu fills those tables and reports progress in a
 * status-bar notification. Phone-number login uses the framework NetTask and returns to
 * netTaskResultInterface; it then signs into InstantMessage, whose pushed messages arrive at
 * getMessageInfo_GetMessage.
 */
package com.zalrorix.newdnstwitter_package4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.newdnstwitter_package4.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_package4.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_package4.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_package4.channel.news.Type;
import com.zalrorix.newdnstwitter_package4.constant.Constants;
import com.zalrorix.newdnstwitter_package4.login.LoginParser;
import com.zalrorix.newdnstwitter_package4.login.LoginResult;
import com.zalrorix.newdnstwitter_package4.net.DownloadTask;
import com.zalrorix.newdnstwitter_package4.net.NetTask;
import com.zalrorix.newdnstwitter_package4.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_package4.net.entity.SerializeEntity;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadFile;
import com.zalrorix.newdnstwitter_package4.net.interfaces.DownLoadSerialize;
import com.zalrorix.newdnstwitter_package4.parse.AutoUpdateParse;
import com.zalrorix.newdnstwitter_package4.parse.PoolParse;
import com.zalrorix.newdnstwitter_package4.parse.comment.CommentListParse;
import com.zalrorix.newdnstwitter_package4.parse.magazine.MagazineParse;
import com.zalrorix.newdnstwitter_package4.parse.mainnews.NewsParse;
import com.zalrorix.newdnstwitter_package4.parse.outline.OutlineParse;
import com.zalrorix.newdnstwitter_package4.parse.photo.PhotoListParse;
import com.zalrorix.newdnstwitter_package4.parse.vote.VoteListParse;
import com.zalrorix.newdnstwitter_package4.picmanager.FileManager;
import com.zalrorix.newdnstwitter_package4.son_view.About;
import com.zalrorix.newdnstwitter_package4.son_view.CollectionDetail;
import com.zalrorix.newdnstwitter_package4.son_view.MessageDetail;
import com.zalrorix.newdnstwitter_package4.son_view.SettingDetail;
import com.zalrorix.newdnstwitter_package4.view.BaseView;
import com.zalrorix.newdnstwitter_package4.view.CommentView;
import com.zalrorix.newdnstwitter_package4.view.MagazineView;
import com.zalrorix.newdnstwitter_package4.view.NewsView;
import com.zalrorix.newdnstwitter_package4.view.PictorialView;
import com.zalrorix.newdnstwitter_package4.view.VoteView;
import com.zalrorix.rdbase.message.DatabaseManager;
import com.zalrorix.rdbase.message.GetMessageInfo;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The three interfaces map to the three callback paths: backResultInterface for the app's channel
 * NetTask, netTaskResultInterface for the framework NetTask used by login, and the getMessageInfo_
 * methods for InstantMessage.
 */
public class DnsTwitter_package4 extends Activity implements NetWorkResultInterface,NetTaskResultInterface,GetMessageInfo{
	private final String TAG = "DnsTwitter_package4";
	/**
	 * Holds one of the AppState_ constants below, or -1 before onCreate first sets it.
	 * changeAppState compares against it to move the tab highlight, and refreshChannel and
	 * onResume switch on it to decide what to fetch again.
	 */
	private int AppState = -1;											//现在所处的应用模块
	private final int AppState_News = 1;								//国内新闻
	private final int AppState_Magazine = 2;							//杂志社
	private final int AppState_Pictorial = 3;							//图片新闻
	private final int AppState_Comment = 4;								//经济评论
	private final int AppState_Vote = 5;								//经营调查
	private final int AppState_iFunction = 6;							//更多
	private final int AppState_Loading = 7;								//正在启动程序
	private LinearLayout mainView = null;								//主视图
	private LinearLayout mTabView;										//点击项视图
	private ImageView TabView_News = null;								//国内新闻
	private ImageView TabView_Magazine;									//杂志社
	private ImageView TabView_Pictorial = null;							//图片新闻
	private ImageView TabView_Comment = null;							//经济评论
	private ImageView TabView_iFunction = null;							//更多
	private ImageView TabView_Vote = null;								//经营调查
	private TextView Btn_Login = null;									//登陆/信息
	private TextView loading = null;									//正在启动
	private CommentView mViewComment;									//经济评论
	private NewsView mViewNews;											//国内新闻
	private MagazineView mViewMagazine;									//杂志社
	private PictorialView mViewPictorial;								//图片新闻
	private VoteView mViewVote;											//经营调查
	/**
	 * Attached to the refresh item of the popup menu; it reloads whatever channel AppState names.
	 */
	private View.OnClickListener clickRefresh = new View.OnClickListener() {//刷新
		
		@Override
		public void onClick(View v) {
			refreshChannel();
		}
	};

	
	/**
	 * Dialog ids for showDialog, matched case by case in onCreateDialog, so they must stay
	 * distinct; an id with no case there yields a null dialog.
	 */
	public final int DIALOG_EXITAPP_MESSAGE = 11;
	public final int DIALOG_VOTESELECT_MESSAGE = 10;
	public final int DIALOG_PLEASEINPUTCOMMENT_MESSAGE = 9;
	public final int DIALOG_NETDATEERROR_MESSAGE = 8;
	public final int DIALOG_COMMENTERROR_MESSAGE = 7;
	public final int DIALOG_NOLOGIN_MESSAGE = 1;
	public final int DIALOG_PLEASEINPUTQUESTION_MESSAGE = 13;
	public final int DIALOG_QUESTIONERROR_MESSAGE = 14;
	private final int DIALOG_LOGINFAIL_MESSAGE = 2;
	
	/**
	 * The channel view now shown, remembered so addViewToMainContent can call leaveView on it
	 * before swapping in the next one.
	 */
	private BaseView oldBaseView = null;
	

	/**
	 * First listener on Btn_Login; messageLoginSucess replaces it with one that opens
	 * MessageDetail once the message login succeeds.
	 */
	private View.OnClickListener clickLogin = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showInputPassWordDialog();
		}
	};
	/**
	 * Set afresh by showInputPassWordDialog each time the login dialog is inflated, and read by
	 * clickIndentfyCode, so that listener only works after the dialog has been built.
	 */
	private EditText mEditText = null;
	private String inputTelNum = "";
	/**
	 * OK button of the login dialog. An empty entry only shows a prompt; any other text is sent
	 * through the URL form of netWork with a LoginParser, and the reply reaches
	 * netTaskResultInterface.
	 */
	private  DialogInterface.OnClickListener clickIndentfyCode = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		    inputTelNum = mEditText.getText().toString();
		    if(!"".equals(inputTelNum)){
				 String url = getResources().getString(R.string.loginurl);
				 netWork(url, DnsTwitter_package4.this, new LoginParser(inputTelNum,Constants.infoId,Constants.appId),true);
				}else{
					AlertDialog.Builder dlg = new AlertDialog.Builder(DnsTwitter_package4.this);
					dlg.setMessage(getResources().getString(R.string.pleaseinputtel));
					dlg.setPositiveButton(R.string.ok,null);
					dlg.show();
				}
		}
	};
	
	/**
	 * Negative button of the login dialog: opens the SMS composer addressed to the fixed number
	 * with a preset body from resources, so the user can request a verify code.
	 */
	private  DialogInterface.OnClickListener clickReg = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse("smsto:"+12114);  
			
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
			it.putExtra("sms_body", getResources().getString(R.string.verifycode));  
			startActivity(it);
		}
	};

	/**
	 * Framework task of the latest login request; mProgressDialog.onStop cancels it if it has not
	 * finished.
	 */
	private com.zalrorix.framework.net.NetTask netTask = null;
	/**
	 * Closes the popup first so its state refresh runs before the switch. changeAppState returns
	 * false when News is already current, so a repeat click does nothing. A second visit
	 * redisplays the cached view without a request; the first sends category index 0 with an empty
	 * category id.
	 */
	private View.OnClickListener clickNews = new View.OnClickListener() {
		public void onClick(View view) {
			if(isShowPopupMenu){
				closePopupMenu();
			}
			if(changeAppState(AppState_News, AppState)){
				if(mViewNews != null){
					loadNewsView(null);
				}else{
				// Element 0 selects the request kind and element 1 is the category index;
				// backResultInterface turns 0 back into an empty type id for the local fallback.
				int[] temp={NetTask.NETWORK_GET_NEWS,0};
				netWork(temp,DnsTwitter_package4.this,new NewsParse("0", "20",""),true);
				}
			}
		}
	};

	/**
	 * Same pattern as clickNews for magazines: fetch on the first visit, otherwise redisplay the
	 * cached MagazineView.
	 */
	private View.OnClickListener clickMagazine = new View.OnClickListener() {
		public void onClick(View view) {
			if(isShowPopupMenu){
				closePopupMenu();
			}
			if(changeAppState(AppState_Magazine, AppState)){
				if(mViewMagazine == null){
					int[] temp={NetTask.NETWORK_GET_MAGAZINES,0};
					netWork(temp,DnsTwitter_package4.this,new MagazineParse("0", "20",""),true);
				}else{
					loadMagazineView(null);
				}
				
			}
		}
	};

	/**
	 * Picture channel: PhotoListParse takes no category, and the index in element 1 is always 0.
	 */
	private View.OnClickListener clickPictorial = new View.OnClickListener() {
		public void onClick(View view) {
			
			if(isShowPopupMenu){
				closePopupMenu();
			}
			if(changeAppState(AppState_Pictorial, AppState)){
				if(mViewPictorial == null){
				int[] temp={NetTask.NETWORK_GET_PICTORIAL_LIST,0};
				netWork(temp,DnsTwitter_package4.this,new PhotoListParse("0", "10"),true);
				}else{
					loadPictorialView(null);
				}
			}
		}
	};

	/**
	 * The first fetch of the comment channel always uses the "31.1" category literal; only
	 * refreshChannel can request "32.1".
	 */
	private View.OnClickListener clickComment = new View.OnClickListener() {
		public void onClick(View view) {
			if(isShowPopupMenu){
				closePopupMenu();
			}
			if(changeAppState(AppState_Comment, AppState)){
				if(mViewComment == null){
				int[] temp={NetTask.NETWORK_GET_COMMENT_LIST,0};
				netWork(temp,DnsTwitter_package4.this,new CommentListParse("0", "20","31.1"),true);
				}else{
					loadCommentView(null);
				}
			}
		}
	};

	/**
	 * Vote channel; onResume also refetches this list whenever the activity returns while this tab
	 * is active.
	 */
	private View.OnClickListener clickVote = new View.OnClickListener() {
		public void onClick(View view) {
			if(isShowPopupMenu){
				closePopupMenu();
			}
			if(changeAppState(AppState_Vote, AppState)){
				if(mViewVote == null){
				int[] temp={NetTask.NETWORK_GET_VOTE_LIST,0};
				netWork(temp,DnsTwitter_package4.this,new VoteListParse("0", "20"),true);
				}else{
					loadVoteView(null);
				}
			}
		}
	};

	/**
	 * Toggle for the More tab. isShowPopupMenu covers both popups, so closing shuts the for-new
	 * overlay as well as the menu.
	 */
	private View.OnClickListener clickMore = new View.OnClickListener() {
		public void onClick(View v) {
			if(isShowPopupMenu){
				closePopupForNew();
				closePopupMenu();
			}else{
				popupMenu(v);
			}
		}
	};

	private ArrayList<MagazineItem> mlist;
	/**
	 * Offline download progress: totleSize is the number of news pages plus magazines to fetch,
	 * and each finished sub-download adds one to newsCount or magazineCount. The download counts
	 * as complete when their sum equals totleSize. All three are zeroed in initTask4OutLine.
	 */
	private int newsCount = 0;
	private int magazineCount = 0;
	private int totleSize = 0;
	/**
	 * Guards against starting a second offline download while one runs. It is cleared when the
	 * counters reach totleSize, or in onEnd when there was nothing to fetch.
	 */
	private boolean isStartDownload = false;
	/**
	 * Created once in initDB before the first request; used to store offline downloads and to read
	 * pages back when the network fails.
	 */
	private DbProvider<NewsListItem> newsDB;
	private DbProvider<MagazineItem> magazineItemDB;
	private DbProvider<NewsPage> newsPageDB;
	private DbProvider<Magazine> magazineDB;
	private DbProvider<Type> typeDB;
	private PopupWindow mPopupMenu = null;
	private PopupWindow mPopupForNew;
	/**
	 * True while either popup is shown. closePopupMenu only resets it when the menu itself was
	 * showing.
	 */
	private boolean isShowPopupMenu = false;
	/**
	 * Only the most recent channel task is kept here; cancelNetWork and mProgressDialog.onStop can
	 * stop only this one.
	 */
	private NetTask netWorkTask;
	private mProgressDialog myProgressDialog = null;
	/**
	 * Built by notifacation(0) before initTask4OutLine runs; the sub-download callbacks update
	 * these fields, so they rely on that call having happened first.
	 */
	private Notification updateNotification;
	private NotificationManager updateNotificationManager;
	private PendingIntent updatePendingIntent;
	/**
	 * Static store of pushed message strings, shared by every instance of the activity. Its size
	 * is the count shown on Btn_Login; 3 is only the starting capacity and the vector grows as
	 * needed.
	 */
	public static Vector<String> messages = new Vector<String>(3);
	/**
	 * Makes the first non-empty channel result trigger exactly one auto-update check.
	 */
	private boolean isFirstRun = true;
	private final String telNum = "telNum";
	/**
	 * Plays on each batch of incoming messages; created at the end of onCreate and released in
	 * onDestroy.
	 */
	private MediaPlayer mp;
	
	/**
	 * The hardware menu key acts as a tap on the More tab, so it toggles the popup the same way.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			TabView_iFunction.performClick();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Created on the first login, whether restored in initView or new in netTaskResultInterface;
	 * both paths reuse it.
	 */
	private InstantMessage mIM;
	/**
	 * Refetches the current channel with the category each view has selected. For news and
	 * magazines, selectedIndex serves both as the category id (with "0" sent as an empty string)
	 * and as element 1 of the request. For example, "3" gives category "3" and styles {kind, 3},
	 * while "0" gives "" and {kind, 0}. parseInt needs selectedIndex to be decimal integer text.
	 */
	public void refreshChannel() {
		closePopupMenu();
		switch (AppState) {
			case AppState_News:
				String newsCategoryId = NewsView.selectedIndex.toString().equals("0")?"":NewsView.selectedIndex.toString();
				int[] temp={NetTask.NETWORK_GET_NEWS,Integer.parseInt(NewsView.selectedIndex.toString())};
				netWork(temp, this, new NewsParse("0", "20",newsCategoryId),true);
				break;
			case AppState_Magazine:
				String magazineCategoryId = MagazineView.selectedIndex.toString().equals("0")?"":MagazineView.selectedIndex.toString();
				int[] magazineTemp={NetTask.NETWORK_GET_MAGAZINES,Integer.parseInt(MagazineView.selectedIndex.toString())};
				netWork(magazineTemp, this, new MagazineParse("0", "20",magazineCategoryId),true);
				break;
			case AppState_Pictorial:
				int[] pictorialTemp={NetTask.NETWORK_GET_PICTORIAL_LIST,0};
				netWork(pictorialTemp, this, new PhotoListParse("0","10"),true);
				break;
			case AppState_Comment:
				// Any selectedIndex other than exactly "32.1" falls back to "31.1".
				String commentCategoryId = "32.1".equals(CommentView.selectedIndex)? "32.1" : "31.1";
				int[] commentTemp={NetTask.NETWORK_GET_COMMENT_LIST,0};
		    	netWork(commentTemp,this,new CommentListParse("0","20",commentCategoryId),true);
				break;
			case AppState_Vote:
				int[] voteTemp = {NetTask.NETWORK_GET_VOTE_LIST,0};
				netWork(voteTemp,this, new VoteListParse("0","20"),true);
				break;
			default:break;
		}
	}
	/**
	 * Closes the shared DatabaseManager that onCreate stored in Constants. Leaving through the
	 * exit dialog kills the process, so this does not run on that path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.myDBManager.close();
		if(mp != null){
			mp.release();
			mp = null;
		}
	}
	
	/**
	 * Hides the login button after a phone login; messageLoginSucess shows it again as the message
	 * button once InstantMessage reports success.
	 */
	private void LoginSuccess(){
		Btn_Login.setVisibility(View.INVISIBLE);
	}
	/**
	 * With a popup open, Back closes it on whichever key event comes first; it is the down press
	 * in practice. By the following up event the flag is false, and the up event passes to super.
	 * Without a popup, only the down event asks for exit confirmation, so one press raises one
	 * dialog.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下退出键&按下的是返回键
		if (isShowPopupMenu && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closePopupForNew();
				closePopupMenu();
			return true;
		}else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The order matters. Constants are filled first because loadView sizes tabs from screenWidth.
	 * changeAppState(Loading, -1) sets AppState before any tab exists: both of its switches fall
	 * to default, so no null tab is touched. initDB runs before the first request because the
	 * failure path reads newsPageDB. The News highlight is applied after the request starts, since
	 * the result arrives asynchronously.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		loading = (TextView) this.findViewById(R.id.starting);
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeigth = dm.heightPixels;
		Constants.infoId = getResources().getString(R.string.infoid);
		Constants.appId = getResources().getString(R.string.appid);
		Constants.infoAddress = getResources().getString(R.string.infoaddress);
		Constants.companyId = getResources().getString(R.string.companyid);
		// The stored index defaults to 1 and must lie within SettingDetail.fontSize.
		Constants.textSize = SettingDetail.fontSize[getTextSizeIndex()];
		Constants.isFull = getFullScreen();
		Constants.isTurn = getPageTurning();
		Constants.myDBManager = new DatabaseManager(this);
		changeAppState(AppState_Loading, -1);
		initView();
		initDB();
		int[] temp={NetTask.NETWORK_GET_NEWS,0};
		netWork(temp,DnsTwitter_package4.this,new NewsParse("0", "20",""),true);
		changeAppState(AppState_News, AppState);
		mp = MediaPlayer.create(this, R.raw.sping);
	}
	
	/**
	 * Sends the installed versionName and the app id through a separate NetTask. The result
	 * returns to backResultInterface under AUTO_UPDATE. It shows no spinner and is not held in
	 * netWorkTask, so closing the progress dialog never cancels it.
	 */
	private void upDate(){
		int[] temp = {NetTask.AUTO_UPDATE,0};
		NetTask task = new NetTask();
		task.setBackResultInterface(this, new AutoUpdateParse(getVersionName(this),getResources().getString(R.string.appid)),this);
		task.execute(new String[]{String.valueOf(temp[0]),String.valueOf(temp[1])});
	}
	
	/**
	 * 打开新的网络链接
	 * @param netWorkStyles
	 * @param nwri
	 * @param baseParse
	 * @param isShowLoading
	 */
	public void netWork(int[] netWorkStyles,NetWorkResultInterface nwri, PoolParse baseParse,boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog();
		}
		if(netWorkTask != null){
			netWorkTask = null;
		}
		netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri, baseParse,this);
		netWorkTask.execute(new String[] { String.valueOf(netWorkStyles[0]),
				String.valueOf(netWorkStyles[1]) });
	}

	/**
	 * Cancels only the latest channel task if it is unfinished; the flag is AsyncTask's
	 * mayInterruptIfRunning.
	 */
	public void cancelNetWork(boolean isCancel) {
		if (netWorkTask != null
				&& netWorkTask.getStatus() != AsyncTask.Status.FINISHED) {
			netWorkTask.cancel(isCancel);
		}
	}
	
	/**
	 * Hides the startup label and builds the tab bar. If a phone number was saved by an earlier
	 * login, it restores the logged-in state: it decrypts the number, marks Constants as logged
	 * in, and signs into InstantMessage with number+infoId+appId as the id and an empty password.
	 * The message button is set up before decryption, so a decrypt failure is only printed and
	 * leaves isLogIn unchanged.
	 */
	private void initView() {
		if (loading != null) {
			loading.setVisibility(View.GONE);
			loading = null;
		}
		loadView();
		if(haveTelNum()){
			messageLoginSucess();
			Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
			try {
				Constants.mobileNumber = getTelNumInfo();
				Constants.isLogIn = true;
				if(mIM == null){
					mIM = new InstantMessage(this);
				}
				mIM.LoginIn(Constants.mobileNumber+Constants.infoId+Constants.appId, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void about(){
		closePopupMenu();
		Intent intent = new Intent(DnsTwitter_package4.this, About.class);
		startActivity(intent);
	}
	
	/**
	 * Returns the installed versionName, or null when the package lookup fails.
	 */
	public String getVersionName(Activity activity)  
			{
				String s = null;
				try
				{
					PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					s = pinfo.versionName;
				}
				catch(PackageManager.NameNotFoundException e)
				{
				}
				return s;
			}
	public void exitApp() {
		showDialogMessage(DIALOG_EXITAPP_MESSAGE);
	}
	/**
	 * Activity.showDialog builds each id once through onCreateDialog and shows the same instance
	 * on later calls.
	 */
	public void showDialogMessage(int id) {
		showDialog(id);
	}
	/**
	 * Every case except the exit dialog shows only a titled alert whose single button does nothing
	 * beyond closing it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
		
		case DIALOG_NOLOGIN_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.nologin))
					.setPositiveButton(R.string.login,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_LOGINFAIL_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.loginfail))
					.setPositiveButton(R.string.enter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_COMMENTERROR_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.commenterror))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_NETDATEERROR_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.netdateerror))
					.setPositiveButton(R.string.enter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_PLEASEINPUTCOMMENT_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.pleaseinputcomment))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_PLEASEINPUTQUESTION_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.pleaseinputquestion))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_QUESTIONERROR_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.questionerror))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_VOTESELECT_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(this.getResources().getString(R.string.pleasesel))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialog = builder.create();
			break;
		case DIALOG_EXITAPP_MESSAGE:
			 builder = new AlertDialog.Builder(this);
			// The title is the exit text, then the app name, then a question mark.
			String title = this.getResources().getString(R.string.exitapp)+this.getResources().getString(R.string.app_name)+"?";
			builder.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(title)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								// Yes deletes the cached files, then ends the process at once;
								// nothing after killProcess runs, onDestroy included.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									FileManager fm = new FileManager();
									fm.deleteAllCacheFile();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(R.string.back,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Each tab is a sixth of the screen wide, and the left margin centres the news icon inside it.
	 * For example, a 480 px screen gives 80 px tabs, and a 48 px icon gets (80-48)/2 = 16 px. All
	 * tabs use the news bitmap's width, so icons of another width sit off centre. The null checks
	 * keep a second call from adding duplicate tabs.
	 */
	private void loadView() {
		if (mainView == null) {
			mainView = (LinearLayout)this.findViewById(R.id.view);
		}
		if (mTabView == null) {
			mTabView = (LinearLayout)this.findViewById(R.id.tabview);
		}
		
		int buttonWidth = Constants.screenWidth / 6;
		Bitmap button = BitmapFactory.decodeResource(getResources(), R.drawable.news);
		if(TabView_News == null){
		TabView_News = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
		TabView_News.setLayoutParams(lp);
		TabView_News.setOnClickListener(clickNews);
		mTabView.addView(TabView_News);
		TabView_News.setImageResource(R.drawable.news);
		TabView_News.setEnabled(true);
		}
		if(TabView_Magazine == null){
		TabView_Magazine = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
		TabView_Magazine.setLayoutParams(lp);
		TabView_Magazine.setOnClickListener(clickMagazine);
		mTabView.addView(TabView_Magazine);
		TabView_Magazine.setImageResource(R.drawable.magazine);
		TabView_Magazine.setEnabled(true);
		}
		if(TabView_Pictorial == null){
		TabView_Pictorial = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
		TabView_Pictorial.setLayoutParams(lp);
		TabView_Pictorial.setOnClickListener(clickPictorial);
		mTabView.addView(TabView_Pictorial);
		TabView_Pictorial.setImageResource(R.drawable.pictorial);
		TabView_Pictorial.setEnabled(true);
		}
		if(TabView_Comment == null){
		TabView_Comment = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
		TabView_Comment.setLayoutParams(lp);
		TabView_Comment.setImageResource(R.drawable.comment);
		TabView_Comment.setOnClickListener(clickComment);
		mTabView.addView(TabView_Comment);
		}
		if(TabView_Vote == null){
			TabView_Vote = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
			TabView_Vote.setLayoutParams(lp);
			TabView_Vote.setImageResource(R.drawable.vote);
			TabView_Vote.setEnabled(true);
			TabView_Vote.setOnClickListener(clickVote);
			mTabView.addView(TabView_Vote);
			}
		if(TabView_iFunction == null){
		TabView_iFunction = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((buttonWidth-button.getWidth())/2, 0, 0, 0);
		TabView_iFunction.setLayoutParams(lp);
		TabView_iFunction.setImageResource(R.drawable.i_function);
		TabView_iFunction.setOnClickListener(clickMore);
		mTabView.addView(TabView_iFunction);
		}
		if(Btn_Login == null){
			Btn_Login = (TextView)this.findViewById(R.id.logoin);
			Btn_Login.setOnClickListener(clickLogin);
		}
	}
	
	/**
	 * Clears the photo bitmap cache and lets the previous view leave before emptying the
	 * container. When the new view or its mainView is null, only a load-error toast is shown: the
	 * container stays empty and oldBaseView still points at the earlier view.
	 */
	public void addViewToMainContent(BaseView newBaseView) {
		Constants.clearAllPhotoListBitmapCache();
		if(oldBaseView != null){
			oldBaseView.leaveView();
		}
		mainView.removeAllViews();
		if(newBaseView != null && newBaseView.mainView != null){
			mainView.addView(newBaseView.mainView);
			oldBaseView = newBaseView;
		}else{
			Toast.makeText(this, this.getResources().getString(R.string.loaderror), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Inflates a new input layout on every open, so mEditText always refers to the visible field;
	 * input is limited to at most 14 digits.
	 */
	private void showInputPassWordDialog(){
		AlertDialog.Builder dlg = new AlertDialog.Builder(DnsTwitter_package4.this);
		View view =
		    getLayoutInflater().inflate(R.layout.inputtelphonenum, null);
		mEditText = (EditText) view.findViewById(R.id.username_edit);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(14);
		mEditText.setFilters(fArray);
		dlg.setView(view);
		dlg.setPositiveButton(R.string.ok,clickIndentfyCode);
		dlg.setNegativeButton(R.string.getverifycode,clickReg);
		dlg.show();
	}
	
	/**
	 * Login path through the framework NetTask with a single URL; the result goes to
	 * ntri.netTaskResultInterface, and it shares the spinner with channel requests.
	 */
	public void netWork(String url, NetTaskResultInterface ntri, AbstractBaseParser baseparser, boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog();
		}
		if(netTask != null){
			netTask = null;
		}
		netTask = new com.zalrorix.framework.net.NetTask(ntri, baseparser,this);
		netTask.execute(new String[] { url });
	}
	
	/**
	 * clickNews passes null to redisplay the view it already has. backResultInterface passes
	 * fetched data, or whatever the local loader found, which can itself be null when nothing is
	 * stored.
	 */
	private void loadNewsView(Vector vector){
		if(mViewNews == null){
			mViewNews = new NewsView(this);
		}
		
		addViewToMainContent(mViewNews.loadNewsView(vector));
	}
	
	private void loadMagazineView(Vector vector){
		if(mViewMagazine == null){
			mViewMagazine = new MagazineView(this);
		}
		addViewToMainContent(mViewMagazine.loadMagazineView(vector));
	}
	
	private void loadPictorialView(Vector vector){
		if(mViewPictorial == null){
			mViewPictorial = new PictorialView(this);
		}
		addViewToMainContent(mViewPictorial.loadPictorial(vector));
	}
	
	private void loadCommentView(Vector vector){
		if(mViewComment == null){
			mViewComment = new CommentView(this);
		}
		addViewToMainContent(mViewComment.loadCommentView(vector));
	}
	
	private void loadVoteView(Vector vector){
		if(mViewVote == null){
			mViewVote = new VoteView(this);
		}
		addViewToMainContent(mViewVote.loadVoteView(vector));
	}
	
	/**
	 * Each table is opened once per activity instance; later calls keep the existing providers.
	 */
	private void initDB() {
		if(newsDB == null){
			newsDB = new DbProvider<NewsListItem>(this,NewsListItem.class);
		}
		if(magazineItemDB == null){
			magazineItemDB = new DbProvider<MagazineItem>(this,MagazineItem.class);
		}
		if(newsPageDB == null){
			newsPageDB = new DbProvider<NewsPage>(this,NewsPage.class);
		}
		if(magazineDB == null){
			magazineDB = new DbProvider<Magazine>(this,Magazine.class);
		}
		if(typeDB == null){
			typeDB = new DbProvider<Type>(this,Type.class);
		}
	}
	/**
	 * Refuses to start while a download runs. Otherwise it wipes stored pages, magazines and
	 * offline files, resets the counters, and fetches the offline outline. onUpload receives a
	 * Vector of two Vectors: index 0 holds NewsPage objects and index 1 holds Magazine objects.
	 * Each page or magazine then gets its own sub-download, and each sub-download counts toward
	 * totleSize when it ends.
	 */
	private void initTask4OutLine() {
		if(isStartDownload){
			Toast.makeText(this, "正在下载导航栏目的离线内容", Toast.LENGTH_LONG).show();
		}else{
			deleteAll();
			newsCount = 0;
			magazineCount = 0;
			totleSize = 0;
			FileManager.deleteOutLineDownData();
			isStartDownload = true;
			DownloadTask task = new DownloadTask();
			task.setDownloadInterface(new DownLoadSerialize() {

				@Override
				public void onUpload(int count,Object result,Serializable seri) {
					Vector<NewsPage> newsList = ((Vector<Vector>)seri).get(0);
					Vector<Magazine> magazineList = ((Vector<Vector>)seri).get(1);
					ArrayList<NewsListItem> nlist = new ArrayList<NewsListItem>();
					mlist = new ArrayList<MagazineItem>();
					int newsSize = newsList.size();
					int magazineSize = magazineList.size();
					// For example, 3 news pages and 2 magazines give totleSize 5, so the fifth
					// finished sub-download marks the run complete.
					totleSize = newsSize + magazineSize;
					
					Toast.makeText(DnsTwitter_package4.this, "正在下载导航栏目的离线内容", Toast.LENGTH_LONG).show();
					Log.d("monkey", "totleSize:"+totleSize+"    magazineSize:"+magazineSize+"    newsSize:"+newsSize);
					for (int i = 0; i < newsSize; i++) {
						NewsPage newsPage = newsList.get(i);
						for (NewsListItem item : newsPage.getNewsListItems()) {
							// Items inherit their page's type id so they can be found by category;
							// news items are also marked with the collection state "outline".
							item.setType_id(newsPage.getType_id());
							item.setCollectionState("outline");
							nlist.add(item);
						}
						runNewsTask(newsPage);
					}
					for (int i = 0; i<magazineSize; i++) {
						Magazine magazine = magazineList.get(i);
						for (MagazineItem item : magazine.getMagazineItems()) {
							item.setType_id(magazine.getType_id());
						}
						runMagazineTask(magazine);
					}
				}
				
				// totleSize was zeroed before this task started, so it is still 0 here when
				// onUpload never ran or both lists were empty.
				@Override
				public void onEnd() {
					// 没有可下的栏目（或目录没取到）时不会有子下载来结束它
					if(totleSize == 0){
						isStartDownload = false;
					}
				}

			}, this);
			SerializeEntity entity = new SerializeEntity(new OutlineParse(), 1);
			task.execute(entity);
			}
	}
	/**
	 * Builds a new notification under id 1, replacing any earlier one. Tapping it reopens this
	 * activity with FLAG_ACTIVITY_SINGLE_TOP. The percent appears as its text.
	 */
	public void notifacation(int percent){
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		updateNotification = new Notification();
		Intent updateIntent = new Intent(this, DnsTwitter_package4.class);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        updatePendingIntent = PendingIntent.getActivity(this, 0,
                        updateIntent, 0);
		updateNotification.icon = R.drawable.icon;
		updateNotification.tickerText = "中国经营报离线数据下载";
        updateNotification.setLatestEventInfo(this, "准备开始下载", percent + "%", updatePendingIntent);

        updateNotificationManager.notify(1, updateNotification);
	}
	/**
	 * Stores each MagazineItem as it arrives and the Magazine itself when done, then advances the
	 * shared progress. The percent uses integer division: 2 of 3 done gives 200/3 = 66%.
	 */
	protected void runMagazineTask(Magazine magazine) {
		DownloadTask magazineTask = new DownloadTask();
		magazineTask.setDownloadInterface(new DownLoadFile() {

			@Override
			public void onUpload(Object result) {
				magazineItemDB.store((MagazineItem)result);
			}

			@Override
			public void onEnd(Object result) {
				magazineDB.store((Magazine)result);
				magazineCount++;
				Log.d("monkey", "magazineCount:"+magazineCount);
				
				// The sum reaches totleSize only on the last sub-download, whichever kind it is;
				// that is where the running flag is cleared.
				if(magazineCount+newsCount==totleSize){
					updateNotification.tickerText = "下载完成";
			        updateNotification.setLatestEventInfo(DnsTwitter_package4.this, "下载完成", "100%", updatePendingIntent);
			        isStartDownload = false;
				}else{
			        updateNotification.setLatestEventInfo(DnsTwitter_package4.this, "正在下载", (magazineCount+newsCount)*100/(totleSize) + "%", updatePendingIntent);
				}
		        updateNotificationManager.notify(1, updateNotification);
			}

		}, this);
		magazineTask.execute(magazine);
		
	}
	/**
	 * News counterpart of runMagazineTask: stores items as they arrive and the NewsPage at the
	 * end, with the same shared progress rule.
	 */
	protected void runNewsTask(NewsPage newsPage) {
		DownloadTask newsTask = new DownloadTask();
		newsTask.setDownloadInterface(new DownLoadFile() {

			@Override
			public void onUpload(Object result) {
				newsDB.store((NewsListItem)result);
			}

			@Override
			public void onEnd(Object result) {
				newsPageDB.store((NewsPage)result);
				newsCount++;
				Log.d("monkey", "newsCount:"+newsCount);
				
				if(magazineCount+newsCount==totleSize){
					updateNotification.tickerText = "下载完成";
			        updateNotification.setLatestEventInfo(DnsTwitter_package4.this, "下载完成", "100%", updatePendingIntent);
			        isStartDownload = false;
				}else{
			        updateNotification.setLatestEventInfo(DnsTwitter_package4.this, "正在下载", (magazineCount+newsCount)*100/(totleSize) + "%", updatePendingIntent);
				}
		        updateNotificationManager.notify(1, updateNotification);
			}

		}, this);
		newsTask.execute(newsPage);
	}

	/**
	 * The menu is built once and reused. It is shown at the top-left of the window with the
	 * display height minus the tab bar's height, leaving a strip the height of the tab bar
	 * uncovered.
	 */
	private void popupMenu(View v) {
		if (mPopupMenu == null) {
			View view = getLayoutInflater().inflate(R.layout.popupmenu, null);
			ImageView refreshView = (ImageView) view.findViewById(R.id.refresh);
			refreshView.setOnClickListener(clickRefresh);
			ImageView outlineView = (ImageView) view.findViewById(R.id.outline);
			outlineView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The menu closes before notifacation(0), and that call must come before
					// initTask4OutLine so that updateNotification exists when sub-downloads
					// report.
					closePopupMenu();
					notifacation(0);
					initTask4OutLine();
				}
			});
			
			ImageView settingView = (ImageView) view.findViewById(R.id.setting);
			settingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closePopupMenu();
					startActivity(new Intent(DnsTwitter_package4.this, SettingDetail.class));
				}
			});
			ImageView collectionView = (ImageView) view.findViewById(R.id.collection);
			collectionView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closePopupMenu();
					startActivity(new Intent(DnsTwitter_package4.this, CollectionDetail.class));
				}
			});
			
			ImageView forNewView = (ImageView) view.findViewById(R.id.for_new);
			forNewView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupForNew();
				}
			});
			ImageView about = (ImageView) view.findViewById(R.id.about);
			about.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			
					about();
				}
			});
			mPopupMenu = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight() - mTabView.getHeight());
			mPopupMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.a));
		}
		mPopupMenu.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);
		mPopupMenu.update();
		isShowPopupMenu = true;
	}
	
	/**
	 * Full-height overlay, built once. It also sets isShowPopupMenu, so Back or the More tab
	 * closes it along with the menu.
	 */
	private void popupForNew() {
		if (mPopupForNew == null) {
			View view = getLayoutInflater().inflate(R.layout.for_new, null);
			ImageView settingView = (ImageView) view.findViewById(R.id.forNewImage);
			settingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closePopupForNew();
				}
			});
			
			mPopupForNew = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight());
			mPopupForNew.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.a));
		}
		mPopupForNew.showAtLocation(mainView, Gravity.NO_GRAVITY, 0, 0);
		mPopupForNew.update();
		isShowPopupMenu = true;
	}

	/**
	 * Does not touch isShowPopupMenu; the flag is left to closePopupMenu.
	 */
	private void closePopupForNew(){
		if (mPopupForNew != null && mPopupForNew.isShowing()) {
			mPopupForNew.dismiss();
		}
	}
	/**
	 * Acts only when the menu is showing. Passing AppState_iFunction as the old state clears no
	 * highlight, and re-applies the current tab's highlight with AppState unchanged.
	 */
	private void closePopupMenu() {
		
		if (mPopupMenu != null && mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
			changeAppState(AppState,AppState_iFunction);
			isShowPopupMenu = false;
		}
	}
	/**
	 * Returns false and changes nothing when the state is unchanged; otherwise it clears the old
	 * tab's background, stores the new state and highlights the new tab. Any channel value, as
	 * either argument, needs its tab view to exist already, which is why onCreate uses only the
	 * loading state and -1 before loadView.
	 */
	private boolean changeAppState(int newState,int oldState) {
		if(oldState==newState){
			return false;
		}else{
			switch (oldState) {
			case AppState_News:
				TabView_News.setBackgroundColor(Color.TRANSPARENT);
				break;
			case AppState_Magazine:
				TabView_Magazine.setBackgroundColor(Color.TRANSPARENT);
				break;
			case AppState_Pictorial:
				TabView_Pictorial.setBackgroundColor(Color.TRANSPARENT);
				break;
			case AppState_Comment:
				TabView_Comment.setBackgroundColor(Color.TRANSPARENT);
				break;
			case AppState_Vote:
				TabView_Vote.setBackgroundColor(Color.TRANSPARENT);
				break;
			case AppState_iFunction:break;
			default:
				break;
			}
			AppState = newState;
			switch (newState) {
			case AppState_News:
				TabView_News.setBackgroundResource(R.drawable.tab_newsbg);
				break;
			case AppState_Magazine:
				TabView_Magazine.setBackgroundResource(R.drawable.tab_itembg);
				break;
			case AppState_Pictorial:
				TabView_Pictorial.setBackgroundResource(R.drawable.tab_itembg);
				break;
			case AppState_Comment:
				TabView_Comment.setBackgroundResource(R.drawable.tab_itembg);
				break;
			case AppState_Vote:
				TabView_Vote.setBackgroundResource(R.drawable.tab_itembg);
				break;
			case AppState_iFunction:break;
			default:
				break;
			}
			return true;
		}
	}
	
	/**
	 * The spinner is cancelable; when it stops, whichever channel or login task is still
	 * unfinished is cancelled.
	 */
	private class mProgressDialog extends ProgressDialog {

		@Override
		protected void onStop() {
			super.onStop();
			if(netWorkTask != null && netWorkTask.getStatus() != AsyncTask.Status.FINISHED){
				netWorkTask.cancel(true);
			}
			
			if(netTask != null && netTask.getStatus() != AsyncTask.Status.FINISHED){
				netTask.cancel(true);
			}
		}

		public mProgressDialog(Context context) {
			super(context);
		}
	}
	
	/**
	 * 显示进度圈
	 */
	private void showProgressDialog() {
		if (myProgressDialog == null) {
			myProgressDialog = new mProgressDialog(this);
			myProgressDialog.setMessage(getResources().getString(
					R.string.loading));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.show();
		} else if (!myProgressDialog.isShowing()) {
			myProgressDialog = null;
			myProgressDialog = new mProgressDialog(this);
			myProgressDialog.setMessage(getResources().getString(
					R.string.loading));
			myProgressDialog.setIndeterminate(true);
			myProgressDialog.setCancelable(true);
			myProgressDialog.show();
		}
	}

	/**
	 * 隐藏进度圈
	 */
	public void closeProgressDialog() {
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
		}
	}
	
	/**
	 * Routes each channel result by the request kind in networkstyles[0]. An "error" first element
	 * shows a toast, then falls back to stored news or magazines, using networkstyles[1] as the
	 * type id with 0 sent as "". Other channel kinds between MIN_CHANNEL and MAX_CHANNEL show the
	 * load-error toast. A null or empty vector takes the same fallbacks without the toast. The
	 * spinner is closed at the end on every path.
	 */
	@Override
	public void backResultInterface(Vector vector, int[] networkstyles) {
		Integer networkstyle = networkstyles[0];
		if (vector != null && vector.size() != 0) {
			if(isFirstRun){
				upDate();
				isFirstRun = false;
			}
			if("error".equals(vector.get(0))){
				Toast.makeText(this, R.string.net_failure, Toast.LENGTH_LONG).show();
				// The NetTask kind constants are compared with equals against the boxed
				// networkstyle.
				if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
					loadNewsView(loadNewsPageFromLocation(networkstyles[1]==0?"":String.valueOf(networkstyles[1])));
				} else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {
					loadMagazineView(loadMagazineFromLocation(networkstyles[1]==0?"":String.valueOf(networkstyles[1])));
				} else if(networkstyle.intValue()<NetTask.MAX_CHANNEL&&networkstyle.intValue()>NetTask.MIN_CHANNEL){
					addViewToMainContent(null);
				}
			}else if(vector.get(0)!=null){
				if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
					loadNewsView(vector);
				} else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {
					loadMagazineView(vector);
				} else if (NetTask.NETWORK_GET_PICTORIAL_LIST.equals(networkstyle)) {
					loadPictorialView(vector);
				} else if (NetTask.NETWORK_GET_COMMENT_LIST.equals(networkstyle)) {
					loadCommentView(vector);
				} else if (NetTask.NETWORK_GET_VOTE_LIST.equals(networkstyle)) {
					loadVoteView(vector);
				} else if ("error".equals(vector.get(0))) {
					addViewToMainContent(null);
				}
			}else{
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setMessage(getResources().getString(R.string.net_failure));
				dlg.setPositiveButton(R.string.ok,null);
				dlg.show();
			}
			
			// Update replies also pass through the routing above. Element 0 is "yes" or "no"; on
			// "yes", element 2 holds the download URL that the positive button opens in a viewer.
			if(NetTask.AUTO_UPDATE.equals(networkstyle)){
				String update = (String)vector.get(0);
				if("yes".equals(update)){
					final String url = (String)vector.get(2);
					new AlertDialog.Builder(this)
					.setMessage(R.string.update_msg)
					.setCancelable(false)
					.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
				}else if("no".equals(update)){
				}
			}
		}else if(NetTask.NETWORK_GET_NEWS.equals(networkstyle)){
			loadNewsView(loadNewsPageFromLocation(networkstyles[1]==0?"":String.valueOf(networkstyles[1])));
		}else if(networkstyle.intValue()<NetTask.MAX_CHANNEL&&networkstyle.intValue()>NetTask.MIN_CHANNEL){
			addViewToMainContent(null);
		}
		closeProgressDialog();
	}
	
	/**
	 * Clears the whole "telNum" preferences file before writing, so it holds only the single
	 * DES-encrypted number that haveTelNum and getTelNumInfo depend on.
	 */
	private void saveTelNumInfo(String telnum) throws Exception{
		SharedPreferences pref = getSharedPreferences("telNum",MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();    
		editor.clear();
		editor.putString("telNum", DESCoder.encrypt(telnum));
		editor.commit();
	}
	
	/**
	 * Any entry at all counts as a saved login; the value is not checked until getTelNumInfo
	 * decrypts it.
	 */
	private boolean haveTelNum(){
		SharedPreferences pref = getSharedPreferences("telNum",MODE_PRIVATE);
		Map<String,?> map = pref.getAll();
		return (map.size()>0);
	}
	
	/**
	 * A missing key decrypts the empty default; DESCoder failures propagate to the caller.
	 */
	private String getTelNumInfo() throws Exception{
		SharedPreferences pref = getSharedPreferences("telNum",MODE_PRIVATE);
		return DESCoder.decrypt(pref.getString("telNum",""));
	}
	/**
	 * A LoginResult whose result is "true" saves the number and signs into InstantMessage. Any
	 * other LoginResult re-enables the button and shows the server's message. A different entity
	 * shows a failure toast, and a null entity only closes the spinner.
	 */
	@Override
	public void netTaskResultInterface(BaseEntity myBaseEntity) {
		if(myBaseEntity != null){
			if(myBaseEntity instanceof LoginResult){
				LoginResult lr = (LoginResult)myBaseEntity;
				if("true".equals(lr.getResult())){
					Constants.mobileNumber = lr.getTel();
					Constants.isLogIn = true;
					LoginSuccess();
					try {
						saveTelNumInfo(Constants.mobileNumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mIM == null){
						mIM = new InstantMessage(this);
					}
					mIM.LoginIn(Constants.mobileNumber+Constants.infoId+Constants.appId, "");
				}else{
					Btn_Login.setEnabled(true);
					inputTelNum = "";
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setMessage(lr.getMsg());
					dlg.setPositiveButton(R.string.ok,null);
					dlg.show();
				}
			}else{
				Toast.makeText(this, R.string.login_message_failure, Toast.LENGTH_SHORT).show();
			}
		}
		
		closeProgressDialog();
	}
	
	/**
	 * Splits each non-empty string on "###". Exactly two parts become content and datetime, so
	 * "abc###xyz" stores content "abc" with datetime "xyz". Any other count, such as "a###b###c"
	 * with three parts, stores the whole string as content.
	 */
	private void saveMessageToDB(Vector messages){
		for(int i=0;i<messages.size();i++){
			String tempContext = (String)messages.get(i);
			if (!"".equals(tempContext)) {
				MessageInfo msg = new MessageInfo();
				// content###datetime
				String[] context = tempContext.split("###");
				if (context.length == 2) {
					msg.setDatetime(context[1]);
					msg.setContent(context[0]);
				} else {
					msg.setContent(tempContext);
				}

				Constants.myDBManager.saveMessage(msg);
			}
		}
	}
	/**
	 * Appends under a lock on the shared static vector, saves the batch, and shows the running
	 * total. The total includes every message held since the vector was last emptied, not just
	 * this batch. Then it plays the alert sound if the player exists.
	 */
	@Override
	public void getMessageInfo_GetMessage(Vector messageVector) {
		synchronized (messages) {
			for(int i=0;i<messageVector.size();i++){
				messages.add((String)messageVector.get(i));
			}
		}
		saveMessageToDB(messageVector);
		String messageCount = this.getResources().getString(R.string.message)+ 
							"(" +messages.size() + ")";
		Btn_Login.setText(messageCount);
		if(mp != null){
			mp.start();
		}
	}
	/**
	 * The button falls back to the plain message label when logged in with nothing pending. While
	 * the vote tab is active, the list is refetched each time the activity resumes. Right after
	 * onCreate, AppState is News, so no second request is made.
	 */
	@Override
	protected void onResume() {
		if(messages.size()==0&&Constants.isLogIn){
			Btn_Login.setText(R.string.message);
		}
		switch(AppState){
			case AppState_Vote:
				int[] temp = {NetTask.NETWORK_GET_VOTE_LIST,0};
				netWork(temp,this, new VoteListParse("0","20"),true);
				break;
			default	:
				break;
		}
		
		super.onResume();
	}
	/**
	 * "yes" switches the button to message mode; any other reply reverts its text to login but
	 * keeps the current listener.
	 */
	@Override
	public void getMessageInfo_Login(String loginInfo) {
		if("yes".equals(loginInfo)){
			messageLoginSucess();
		}else{
			Btn_Login.setText(R.string.login);
		}
	}
	/**
	 * From here on, tapping the button opens MessageDetail instead of the login dialog.
	 */
	private void messageLoginSucess(){
		Btn_Login.setVisibility(View.VISIBLE);
		Btn_Login.setText(R.string.message);
		Toast.makeText(this,R.string.login_message_success, Toast.LENGTH_SHORT).show();
		Btn_Login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DnsTwitter_package4.this,MessageDetail.class));
			}
		});
		
	}

	/**
	 * Index into SettingDetail.fontSize, 1 when never set; the two flags below default to false.
	 */
	private int getTextSizeIndex(){
		SharedPreferences pref = getSharedPreferences("setting",MODE_PRIVATE);
		return pref.getInt("textSize", 1);
}
	private boolean getFullScreen(){
		SharedPreferences pref = getSharedPreferences("setting",MODE_PRIVATE);
		return pref.getBoolean("full_screen", false);
	}
	private boolean getPageTurning(){
		SharedPreferences pref = getSharedPreferences("setting",MODE_PRIVATE);
		return pref.getBoolean("page_turning", false);
	}
	/**
	 * Scans every stored NewsPage, and later matches overwrite earlier ones, so the last match
	 * wins. A non-empty typeid takes the last page with that type id. An empty one takes the last
	 * page that either has an empty type id or whose type id equals the id of its own first news
	 * type. Returns a one-element Vector, or null when nothing matches.
	 */
	private Vector loadNewsPageFromLocation(String typeid) {
		List<NewsPage> newsPagesLocation = null;
		NewsPage newsPage = null;
		if(newsPagesLocation == null){
			newsPagesLocation = new ArrayList<NewsPage>(newsPageDB.findAll());
		}
		if(newsPagesLocation != null && newsPagesLocation.size()>0){
			for(NewsPage page : newsPagesLocation){
				if(typeid.equals(page.getType_id())){
					newsPage= page;
				}else if(!"".equals(typeid) && typeid != null){
					continue;
				}else if(page.getType_id().equals(((Type)page.getNewsTypts().get(0)).id)){
					newsPage = page;
				}
			}
		}
		
		Vector v = null;
		if(newsPage == null){
		}else{
			v= new Vector();
			v.add(newsPage);
		}
		return v;
	}

	/**
	 * An empty typeid takes all magazines; any other looks them up by example on type id. Only the
	 * first row is returned, wrapped in a Vector, or null when none exist.
	 */
	private Vector loadMagazineFromLocation(String typeid) {
		List<Magazine> magazines = null;
		if("".equals(typeid)||typeid==null){
			magazines = magazineDB.findAll();
		}else{
			Magazine magazine = new Magazine();
			magazine.setType_id(typeid);
			magazines = new ArrayList<Magazine>(magazineDB.findAllByExample(magazine));
		}
		
		Vector v = null;
		if(magazines != null && magazines.size()>0){
			Magazine magazine = magazines.get(0);
			v= new Vector();
			v.add(magazine);
		}
		return v;
	}
	/**
	 * Removes every stored NewsPage and Magazine row one by one, so the fallback loaders find
	 * nothing until the new offline download stores fresh ones.
	 */
	private void deleteAll() {
		List<NewsPage> newsPages = newsPageDB.findAll();
		for(NewsPage page : newsPages){
			newsPageDB.delete(page);
		}
		List<Magazine> magazines = magazineDB.findAll();
		for(Magazine magazine : magazines){
			magazineDB.delete(magazine);
		}
	}
}
