/*
 * Keeps one shared instance whose calls answer their listeners at once, on the calling thread;
 * only the logout listener is stored, so logout throws until setLogoutNotifyListener has run.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for UC's game SDK, with no UC account or payment service behind it: init and login
 * succeed (login with a fresh session id), logout tells the logout listener, exit answers "go on",
 * and pay always answers unpaid. What the game hands over is logged under the tag "UCGameSDK".
 */
public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final int PAY_UNPAID = -500;
	private static UCGameSDK sdk = new UCGameSDK();
	private UCCallbackListener<String> logoutListener;

	protected UCGameSDK() {
	}

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void initSDK(Context context, int cpId, int gameId, int serverId, boolean debugMode,
			UCCallbackListener<String> listener) {
		Log.i(TAG, "initSDK cpId=" + cpId + ", gameId=" + gameId + ", serverId=" + serverId + ", debugMode=" + debugMode);
		listener.callback(0, "init");
	}

	public void login(Context context, UCCallbackListener<String> listener) {
		listener.callback(0, UUID.randomUUID().toString());
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
		logoutListener = listener;
	}

	public void logout() throws UCCallbackListenerNullException {
		if (logoutListener == null)
			throw new UCCallbackListenerNullException();
		logoutListener.callback(0, "logout");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(-703, "continue");
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
		Log.i(TAG, "pay " + info);
		listener.callback(PAY_UNPAID, null);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void notifyZone(String zoneName, String roleId, String roleName) {
		Log.i(TAG, "notifyZone " + zoneName + ", " + roleId + ", " + roleName);
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		Log.i(TAG, "showFloatButton " + x + ", " + y + ", " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}
}
