/*
 * Hosts the Cocos2d-x game screen and connects the native game code to the UC game SDK,
 * TalkingData tracking and the app's other activities. Native code receives mHandler through
 * JniGuHelper.init and posts messages whose what-codes pick the action: a text-input dialog, an
 * asset video, a payment, a role report, a token check, a logout, an update download or an error
 * dialog. Results go back to native code through JniGuHelper calls such as inputFinish,
 * videoFinish and buyGoldSuccess. The static uid, filled by convertJson and read by
 * find_env_by_key, and the flag islogined, cleared by the SDK logout listener, are shared across
 * these paths. onCreate must run first, because it sets instance and registers the handler and the
 * logout listener that the later paths rely on.
 */
package com.soldeza.bloodgold.uc;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.soldeza.bloodgold.JniGuHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GuVideoView calls back onVideoFinish on this activity once a video started by playVideo ends.
 */
public class bloodgolduc extends Cocos2dxActivity implements
		GuVideoView.OnFinishListener {

	/**
	 * What-codes for messages posted to mHandler; REGIST_NAME, REFRESH_TOKEN and PLATFORM_ID have
	 * no case and fall to default, while PLATFORM_ID also gives the "10" reported by
	 * find_env_by_key.
	 */
	public final static int SHOW_INPUT = 1;
	public final static int PLAY_VIDEO = 2;
	public final static int CHONGZHI = 3;
	public final static int SWITCH_ACC = 4;
	public static final int REGIST_NAME = 5;
	public static final int REALNAME_QUERY = 6;
	public static final int CLIENT_URL=7;
	public static final int REFRESH_TOKEN=8;
	public static final int BAD_SYSTEM_DATA=9;
	public static final int PLATFORM_ID=10;
	public final static int GET_USERINFO=16;
	public static final int SEND_TOKEN=0x11;
	public static final int LOGIN_OUT=0x12;
	/**
	 * Set in onCreate and used as the Context for SDK calls and video playback; it stays null
	 * until the first onCreate.
	 */
	public static bloodgolduc instance = null;

	/**
	 * Starts true and becomes false only through the logout listener; CHONGZHI and onResume check
	 * it.
	 */
	boolean islogined = true;

	private EditText edit;

	ViewGroup group;

	GuVideoView videoView;
	static  String versionName;
	protected static String clienturl="";
	protected static final String TAG = null;
	/**
	 * Stays empty until convertJson reads a state code of 1, and goes back to empty on logout;
	 * find_env_by_key derives can_login from it.
	 */
	private static String uid = "";
	private static boolean ischongzhi = true;
	private String app_user_id = "";
	private String app_zone_id = "";
	private String charname = "";
	private String char_level = "";
	private String sid = "";
	private String token="";
	private int amount =0;

	static {
		// Runs once when the class is initialised, before any instance exists; if no library is at
		// this absolute path, System.load throws UnsatisfiedLinkError and the class cannot be
		// used.
		System.load("/data/data/com.soldeza.bloodgold.uc/cache/res/libgame.so");
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs on that thread's looper, which the dialog and view work below needs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOW_INPUT: {
				// Each SHOW_INPUT makes a new EditText and stores it in the edit field, which the
				// OK button of dialogCreate reads when it is pressed.
				edit = new EditText(bloodgolduc.this);
				edit.setGravity(Gravity.CENTER);

				FrameLayout fl = new FrameLayout(bloodgolduc.this);
				fl.addView(edit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				String title = (String) msg.obj;

				edit.setText("");

				AlertDialog alerdialog = dialogCreate(title);
				alerdialog.setView(fl);
				alerdialog.show();
			}
				break;

			case PLAY_VIDEO:
				// The message is dropped if instance is still null; runOnUiThread runs the
				// Runnable at once when called on the UI thread.
				if (instance != null) {
					final String videoPath = (String) msg.obj;
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							instance.playVideo(videoPath);
						}
					});
				}
				break;
			case CHONGZHI: {
				if (islogined) {
					// The bundle values are copied into fields because ucSdkPay reads them, so
					// they must be set before it is called; for example rmb 6 becomes amount 6.
					amount = msg.getData().getInt("rmb");
					charname = msg.getData().getString("charname");
					int userid = msg.getData().getInt("userid");
					app_user_id = Integer.toString(userid);
					int zoneid = msg.getData().getInt("zoneid");
					app_zone_id = Integer.toString(zoneid);
					int level = msg.getData().getInt("level");
					char_level = Integer.toString(level);

					ucSdkPay();

				}else{
					// Without a login, the payment is not attempted: the login screen opens and
					// this activity closes.
					Intent login = new Intent(bloodgolduc.this, LoginActivity.class);
					startActivity(login);
					finish();
				}

			}
				// Set after both branches, so the next onResume shows the connecting toast once.
				FileSizeUtil.showConnecting=true;
				break;
			case SWITCH_ACC:
				Intent switch_acc = new Intent(bloodgolduc.this,LoginActivity.class);
				startActivity(switch_acc);
				finish();
				break;
			case GET_USERINFO:{
				int user_id = msg.getData().getInt("userid");
				String char_name = msg.getData().getString("charname");
				int char_level = msg.getData().getInt("level");
				int zone_id = msg.getData().getInt("zoneid");
				String zone_name = msg.getData().getString("zonename");

				// Any failure while building or submitting the role data is ignored, and
				// notifyZone below still runs.
				try {
				  JSONObject jsonExData = new JSONObject();
				  jsonExData.put("roleId", Integer
						.toString(user_id));
				  jsonExData.put("roleName", char_name);
				  jsonExData.put("roleLevel", Integer
						.toString(char_level));
				  jsonExData
						.put("zoneId", zone_id);
				  jsonExData.put("zoneName",
						zone_name);

				   UCGameSDK.defaultSDK()
						.submitExtendData("loginGameRole",
								jsonExData);
				 } catch (Exception e) {

				 }
				UCGameSDK.defaultSDK().notifyZone(zone_name,Integer.toString(user_id), char_name);
			}
				break;
				
			case SEND_TOKEN:
				// The toast is shown whether or not convertJson found a valid code.
				token = (String) msg.obj;
				convertJson(token);
				Toast toast  = Toast.makeText(bloodgolduc.this, "返回游戏信息成功，开始游戏吧!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, -70);
				toast.show();
				break;
				
			case LOGIN_OUT:
				ucSdkLogout();
				break;

			case CLIENT_URL:{
				// Stores the URL, then passes it with the download path to updateVersion and
				// closes this activity.
				clienturl = (String)msg.obj;
				Bundle bundle = new Bundle();
				bundle.putString("url", clienturl);
				bundle.putString("path", GameConfig.DOWN_APK_PATH);
				Intent update_ver = new Intent(bloodgolduc.this,updateVersion.class);
				update_ver.putExtras(bundle);
				startActivity(update_ver);
				finish();
			}
				break;
			case REALNAME_QUERY:
				break;
			case BAD_SYSTEM_DATA:
				{
					systemdialog().show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Must be set before JniGuHelper.init so that messages posted right away find instance.
		instance = this;
		
		JniGuHelper.init(mHandler);

		// 监听用户登出事件
		LoginOutListener();
		
		// Sends the stored auth code to native code together with the token URL made by appending
		// that code.
		sid = GameConfig.authcode;
		JniGuHelper.token2Server(sid, GameConfig.token_url+sid);


		// Both calls are queued on the UI thread in this order, so the button exists before it is
		// shown.
		ucSdkCreateFloatButton();
		ucSdkShowFloatButton();
		
		// The window's decor view is the parent that playVideo adds its overlay to.
		group = (ViewGroup) this.getWindow().getDecorView();


		try {
			// versionName must be set before getHandSetInfo, which embeds it; if the package is
			// not found, versionName stays null and the native side gets no version.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo("com.soldeza.bloodgold.uc", PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;  
			JniGuHelper.gameVersion(versionName);
			JniGuHelper.phoneinfo = getHandSetInfo();
			JniGuHelper.netinfo = NetTypeActivity.checkNetworkType(instance);
		} catch (PackageManager.NameNotFoundException e) {

		}

	}
	
	private String getHandSetInfo() {
		 // Joins model, SDK level, release and app version under Chinese labels into one string; a
		 // null versionName appears as "null".
		 String handSetInfo = 
				"手机型号:" + android.os.Build.MODEL +  
				",SDK版本:" + android.os.Build.VERSION.SDK +  
				",系统版本:" + android.os.Build.VERSION.RELEASE +  
				",软件版本:" + versionName;
		 return handSetInfo;
		}
	
	public AlertDialog systemdialog()
	{
		// Not cancelable, and the key listener consumes the search key, so only the OK button
		// closes it, by calling gameFinish.
		return new AlertDialog.Builder(this).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_SEARCH){
					return true;
				}else
				return false;
			}
		}).setTitle("资源遭到损坏或数据异常，请重新登录!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				JniGuHelper.gameFinish();
			}
		}).create();
	}

	public AlertDialog dialogCreate(String title) {
		// OK sends the text of the current edit field to native code; Cancel just closes the
		// dialog and sends nothing.
		return new AlertDialog.Builder(this).setTitle(title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						JniGuHelper.inputFinish(edit.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
	}

	private void playVideo(String name) {
		// Adds views, so it must run on the UI thread, which the PLAY_VIDEO path ensures.
		Log.i("", "name=" + name);
		videoView = new GuVideoView(this);
		videoView.setOnFinishListener(this);

		// If the asset cannot be opened, the error is printed and the view is still added.
		try {
			AssetFileDescriptor afd = this.getAssets().openFd(name);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}

	@Override
	public void onVideoFinish() {
		// Removes the overlay and drops the reference before telling native code, so a later
		// playVideo starts fresh.
		group.removeView(videoView);
		videoView = null;
		JniGuHelper.videoFinish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;

		// Only the first back-key press starts the exit flow and consumes the event; repeats and
		// the key-up event go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			ucSdkExit();
		} else {
			b = super.dispatchKeyEvent(event);
		}

		return b;
	}

	public static String find_env_by_key(String key) {
		String value = "";

		// The map is rebuilt each call from the current uid and versionName.
		HashMap<String, String> hash = new HashMap<String, String>();

		hash.clear();
		if (uid.compareTo("") == 0) {
			hash.put("can_login", "false");
		} else {
			hash.put("can_login", "true");
		}

		hash.put("userid", uid);
		hash.put("platform_id", Integer.toString(PLATFORM_ID));
		hash.put("gameversion", versionName);

		// The loop runs once per entry, but each pass assigns the same lookup, so the result
		// equals hash.get(key): "can_login" gives "false" while uid is empty, and a key not in the
		// map gives null.
		for (String s : hash.keySet()) {
			value = hash.get(key);
		}

		return value;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A set flag opens straceActivity once and clears the flag, so a later stop does not
		// repeat it.
		if (FileSizeUtil.restartOnStop) {
			Intent intent = new Intent();
			intent.setClass(bloodgolduc.this, straceActivity.class);
			startActivity(intent);
			FileSizeUtil.restartOnStop=false;
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(instance);
	}

	@Override
	protected void onResume() {
		ischongzhi = true;
		super.onResume();
		TalkingDataGA.onResume(instance);
		// The toast gets the image put before its text view and is shown only once per CHONGZHI
		// message, since the flag is cleared.
		if(FileSizeUtil.showConnecting){
			Toast toast = Toast.makeText(getApplicationContext(),   
				    "正在连接服务器......", Toast.LENGTH_SHORT);   
				    toast.setGravity(Gravity.CENTER, 0, 0);   
				    LinearLayout toastView = (LinearLayout) toast.getView();   
				    ImageView imageCodeProject = new ImageView(getApplicationContext());   
				    imageCodeProject.setImageResource(R.drawable.bagua);   
				    toastView.addView(imageCodeProject, 0);   
				    toast.show();
				FileSizeUtil.showConnecting=false;
		}
		
		// After a logout has cleared islogined, returning to this screen ends the process.
		if (!islogined) {
			System.exit(0);
		}
		
	}
	
	//判断App是否在前台，在前台为true，否则为false
		public boolean isAppOnForeground() {
			   // True only when a process named exactly like the package has foreground
			   // importance; a null process list gives false.
			   boolean isOnForeground = false;

			   ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
			     Context.ACTIVITY_SERVICE);
			   String packageName = getApplicationContext().getPackageName();

			   List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			   if (appProcesses == null)
			    return false;

			   for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			    if (appProcess.processName.equals(packageName)
			      && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			     isOnForeground = true;
			     break;
			    }
			   }

			   return isOnForeground;
			}
		
		/**
		 * 监听用户登出
		 */
		private void LoginOutListener() {
			// The status codes are checked in separate ifs; codes not listed are only logged.
			try {
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {

					@Override
					public void callback(int statuscode, String msg) {
						Log.e("UCGameSDK","游戏接收到用户退出通知。" + msg + statuscode);
						if(statuscode == -10){
							Intent login = new Intent(bloodgolduc.this, LoginActivity.class);
							startActivity(login);
							finish();
						}
						if(statuscode == -11){
							islogined=false;
							uid="";
							System.exit(0);
						}
						if (statuscode == 0) {
							ucSdkDestoryFloatButton();
							islogined=false;
							uid="";
							// This Handler binds to the looper of the thread running the callback,
							// and the 500 ms delay runs after the float button is destroyed and
							// the login state is cleared.
							Handler handle = new Handler();
							handle.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent login = new Intent(bloodgolduc.this, LoginActivity.class);
									startActivity(login);
									finish();
								}
							}, 500);
						}
						if(statuscode == -2){
							ucSdkExit();
						}
						
					}

				});
			} catch (UCCallbackListenerNullException e) {

			}
		}
	/**
	 * 退出接口
	 */
	private void ucSdkExit() {
	// Code -703 returns to login only when the user is logged out; code -702 destroys the float
	// button and ends the process; other codes do nothing. onDestroy and the back key both start
	// this.
	UCGameSDK.defaultSDK().exitSDK(instance, new UCCallbackListener<String>(){

		@Override
		public void callback(int code, String msg) {
			if(-703 == code){	
			if(!islogined){
				Intent login = new Intent(bloodgolduc.this, LoginActivity.class);
				startActivity(login);
				finish();
			}
			}else if(-702 == code){
				Log.e("UCGameSDK", "退出SDK");
				ucSdkDestoryFloatButton();
				System.exit(0);
			}
		}

		});
	}
	
	/**
	 * 注销接口
	 */
	private void ucSdkLogout() {
		try {
			// Only asks the SDK to log out; the state changes happen in the listener set by
			// LoginOutListener.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	/**
	 * 创建悬浮按钮接口
	 */
	private void ucSdkCreateFloatButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Errors while creating the button are printed and the game goes on without
					// it.
					UCGameSDK.defaultSDK().createFloatButton(instance,new UCCallbackListener<String>(){
					
						@Override
						public void callback(int statusCode, String data) {
							Log.d("SelectServerActivity`floatButton Callback",  "statusCode == "+statusCode + 
									  "  data == "+data);
						}});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch(UCFloatButtonCreateException e){
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 显示悬浮按钮接口
	 */
	private void ucSdkShowFloatButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows the button created by ucSdkCreateFloatButton at the given position,
					// with its visibility set to true.
					UCGameSDK.defaultSDK().showFloatButton(instance, 100 ,50,  true );
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 销毁悬浮按钮接口
	 */
	private void ucSdkDestoryFloatButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(instance);
			}
		});
	}       

	/**
	 * 支付接口
	 */
	private void ucSdkPay() {
		PaymentInfo pInfo = new PaymentInfo();
		// Custom info joins zone, user and twelve times the amount with underscores: zone 3, user
		// 1001 and amount 6 give "3_1001_72".
		pInfo.setCustomInfo(app_zone_id + "_" + app_user_id +"_"+amount*12);
		
		pInfo.setServerId(UCSdkConfig.serverId);
		pInfo.setRoleId(app_user_id);
		pInfo.setRoleName(charname);
		pInfo.setGrade(char_level);
		pInfo.setNotifyUrl("http://203.0.113.10:11240/xuc/pay_notify.php");
		pInfo.setAmount(amount);

		try {
			UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo, payResultListener);
		} catch (UCCallbackListenerNullException e) {		
		}
	}

	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

		@Override
		public void callback(int statusCode, OrderInfo orderInfo) {
			// Code -10 returns to the login screen; code 0 with an order logs the order and tells
			// native code the purchase succeeded; other codes are ignored.
			if (statusCode==-10) {
				Intent login = new Intent(bloodgolduc.this, LoginActivity.class);
				startActivity(login);
				finish();
			}
			if (statusCode == 0 && orderInfo != null) {
				String orderId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
                int payWay = orderInfo.getPayWay();
                String payWayName = orderInfo.getPayWayName();
                System.out.print(orderId+","+orderAmount+","+payWay+","+payWayName);
				JniGuHelper.buyGoldSuccess();
			}
		}
	};

	//用户鉴权
    public static void convertJson(String jsonString) {
        // A leading byte-order mark is removed so JSONObject can parse the text; null or empty
        // input leaves uid unchanged.
        if((jsonString!=null) && (jsonString.startsWith("\ufeff"))) {
            jsonString = jsonString.substring(1);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                JSONObject stateJsonObj = jsonObj.getJSONObject("state");
                String code_str = stateJsonObj.getString("code");
                int code = Integer.parseInt(code_str);
                // The data object is read before the code is checked, so if it is missing a
                // JSONException is printed and uid stays as it was, whatever the code.
                JSONObject dataJsonObj = jsonObj.getJSONObject("data");
                if (code == 1) {
                    // Only JSONException is caught; a code string that is not a number raises
                    // NumberFormatException to the caller.
                    uid = dataJsonObj.getString("ucid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so each destruction of the activity also starts the SDK exit
		// flow.
		ucSdkExit();
	}

}
