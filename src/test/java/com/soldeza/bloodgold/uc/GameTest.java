/*
 * Robolectric tests for the game screen bloodgolduc. Each test starts the screen with a session
 * id, then drives it as the native engine does by calling JniGuHelper methods on a separate thread
 * through Host.engine. Results are checked in the "engine" and "UCGameSDK" log tags, in dialogs
 * and toasts, and in the next started activity. Static state such as the SDK instance and
 * FileSizeUtil.restartOnStop is shared, so the SDK swap is undone in a finally block.
 */
package com.soldeza.bloodgold.uc;

import static com.soldeza.bloodgold.uc.StartupTest.assertNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.soldeza.bloodgold.JniGuHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<bloodgolduc> controller;
	private bloodgolduc game;

	@Before
	public void startGame() {
		// The engine as updateActivity's copy puts it; a loaded library's file is never rewritten.
		if (!new File(GameConfig.SRC_PATH, "libgame.so").exists())
			CopyAssets.copy(RuntimeEnvironment.getApplication(), "libgame.so", GameConfig.SRC_PATH, "libgame.so");
		// This is the sid that LoginActivity would store; the first test checks that it reaches
		// token2Server.
		GameConfig.authcode = "sid-1";
		// setup runs create, start and resume, so the start-up calls are already logged when a
		// test begins.
		controller = Robolectric.buildActivity(bloodgolduc.class).setup();
		game = controller.get();
	}

	/**
	 * Clicks the given button of the newest alert dialog, then runs the main looper for 20 ms so
	 * that posted work finishes. Returns the dialog so its state can still be checked.
	 */
	private static AlertDialog clickLatestDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Host.run(20);
		return dialog;
	}

	/**
	 * Writes the given instance into UCGameSDK's private static field sdk by reflection, so later
	 * SDK calls from the game go to it.
	 */
	private static void setSdk(UCGameSDK sdk) throws Exception {
		Field field = UCGameSDK.class.getDeclaredField("sdk");
		field.setAccessible(true);
		field.set(null, sdk);
	}

	/**
	 * Searches the view tree depth-first for the first GuVideoView and returns null when none is
	 * attached; the loop stops as soon as a child yields one.
	 */
	private static GuVideoView findVideo(View view) {
		if (view instanceof GuVideoView)
			return (GuVideoView) view;
		GuVideoView found = null;
		if (view instanceof ViewGroup)
			for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++)
				found = findVideo(((ViewGroup) view).getChildAt(i));
		return found;
	}

	@Test
	public void startGivesEngineTokenVersionAndDeviceInfo() {
		// token2Server gets the sid twice: once alone and once appended to GameConfig.token_url.
		String engine = Host.log("engine");
		assertTrue(engine.contains("token2Server(sid-1, " + GameConfig.token_url + "sid-1)"));
		assertTrue(engine.contains("gameVersion(1.0.0)"));
		assertTrue(JniGuHelper.getphoneinfo().endsWith(",软件版本:1.0.0"));
		assertEquals(NetTypeActivity.checkNetworkType(game), JniGuHelper.getnetinfo());
		// The two log lines must be adjacent, which fixes the order: create, then show at 100, 50.
		assertTrue(Host.log("UCGameSDK").contains("createFloatButton\nshowFloatButton 100.0, 50.0, true"));
	}

	@Test
	public void inputDialogSendsTextOnlyOnConfirm() throws Exception {
		Host.engine(JniGuHelper.class, "showInputDialog", "请输入名字");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入名字", shadowOf(dialog).getTitle().toString());
		((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("勇者");
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.log("engine").contains("inputFinish(勇者)"));

		Host.engine(JniGuHelper.class, "showInputDialog", "请输入名字");
		clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		// Splitting gives one more piece than there are matches, so 1 here means the cancel sent
		// nothing.
		assertEquals(1, Host.log("engine").split("inputFinish").length - 1);
	}

	@Test
	public void videoPlaysOverGameThenTellsEngine() throws Exception {
		// Every source reports a 1000 ms duration with no preparation delay, so playback ends
		// within the 1200 ms run below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The game's videos come with the engine's scenes; an uncompressed asset stands for one.
		Host.engine(JniGuHelper.class, "videoPlay", "version.txt");
		assertTrue(findVideo(game.getWindow().getDecorView()).isAttachedToWindow());
		assertFalse(Host.log("engine").contains("videoFinish()"));
		Host.run(1200);
		// After completion the view is gone from the window and the engine has been told.
		assertNull(findVideo(game.getWindow().getDecorView()));
		assertTrue(Host.log("engine").contains("videoFinish()"));
	}

	@Test
	public void rechargePaysTheOrderAndShowsConnectingToast() throws Exception {
		// The default SDK only logs the payment and never calls back, so no buyGoldSuccess is
		// expected yet.
		Host.engine(JniGuHelper.class, "chongzhi", 6, false, "勇者", 10, 1001, 7, "2026-12-18");
		assertTrue(Host.log("UCGameSDK").contains("pay customInfo=7_1001_72, serverId=0, roleId=1001, roleName=勇者, "
				+ "grade=10, notifyUrl=http://203.0.113.10:11240/xuc/pay_notify.php, amount=6.0"));
		assertFalse("unpaid", Host.log("engine").contains("buyGoldSuccess()"));

		// Returning to the screen after the pay call shows the connecting toast, whose layout puts
		// an image first.
		controller.pause().resume();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("正在连接服务器......", ShadowToast.getTextOfLatestToast());
		assertTrue(((LinearLayout) toast.getView()).getChildAt(0) instanceof ImageView);

		UCGameSDK unpaid = UCGameSDK.defaultSDK();
		// This fake answers every pay call at once with code 0 and an empty order, which is the
		// success path.
		setSdk(new UCGameSDK() {
			@Override
			public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
				listener.callback(0, new OrderInfo());
			}
		});
		try {
			Host.engine(JniGuHelper.class, "chongzhi", 6, false, "勇者", 10, 1001, 7, "2026-12-18");
			assertTrue(Host.log("engine").contains("buyGoldSuccess()"));
		} finally {
			setSdk(unpaid);
		}
	}

	@Test
	public void switchAccountOpensLogin() throws Exception {
		Host.engine(JniGuHelper.class, "switchAccount");
		assertNext(LoginActivity.class);
		assertTrue(game.isFinishing());
	}

	@Test
	public void roleInfoGoesToSdk() throws Exception {
		// Role details reach the SDK twice: as loginGameRole JSON, where every value except zoneId
		// is a string, and as notifyZone with the zone name first.
		Host.engine(JniGuHelper.class, "userinfo", 1001, "勇者", 10, 7, "一区");
		String sdk = Host.log("UCGameSDK");
		assertTrue(sdk.contains("submitExtendData loginGameRole "
				+ "{\"roleId\":\"1001\",\"roleName\":\"勇者\",\"roleLevel\":\"10\",\"zoneId\":7,\"zoneName\":\"一区\"}"));
		assertTrue(sdk.contains("notifyZone 一区, 1001, 勇者"));
	}

	@Test
	public void tokenAnswerSetsUserForEngine() throws Exception {
		// A code-1 answer with a ucid fills the environment map that the engine reads through
		// find_env, and platform_id and gameversion are set along with it.
		Host.engine(JniGuHelper.class, "sendtoken", "{\"state\":{\"code\":1},\"data\":{\"ucid\":\"u42\"}}");
		assertEquals("返回游戏信息成功，开始游戏吧!", ShadowToast.getTextOfLatestToast());
		assertEquals("true", JniGuHelper.find_env("can_login"));
		assertEquals("u42", JniGuHelper.find_env("userid"));
		assertEquals("10", JniGuHelper.find_env("platform_id"));
		assertEquals("1.0.0", JniGuHelper.find_env("gameversion"));
	}

	@Test
	public void convertJsonKeepsUcidOfCodeOneOnly() {
		// A leading byte-order mark is accepted, and so is a code written as the string "1".
		bloodgolduc.convertJson("\ufeff{\"state\":{\"code\":\"1\"},\"data\":{\"ucid\":\"u7\"}}");
		assertEquals("u7", bloodgolduc.find_env_by_key("userid"));
		// Code 2 and text that is not JSON both leave the earlier userid in place.
		bloodgolduc.convertJson("{\"state\":{\"code\":2},\"data\":{\"ucid\":\"u8\"}}");
		bloodgolduc.convertJson("not json");
		assertEquals("u7", bloodgolduc.find_env_by_key("userid"));
	}

	@Test
	public void logoutDropsFloatButtonAndReturnsToLogin() throws Exception {
		// The float button goes at once, but the login screen opens only after a delay; the null
		// check runs after the 100 ms that Host.engine waits.
		Host.engine(JniGuHelper.class, "loginout");
		assertTrue(Host.log("UCGameSDK").contains("destoryFloatButton"));
		assertNull("not before 500 ms", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertNext(LoginActivity.class);
		assertEquals("false", JniGuHelper.find_env("can_login"));

		// After logout, both a payment request and the back key send the player to LoginActivity.
		Host.engine(JniGuHelper.class, "chongzhi", 6, false, "勇者", 10, 1001, 7, "2026-12-18");
		assertNext(LoginActivity.class);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNext(LoginActivity.class);
	}

	@Test
	public void badDataDialogCantBeCancelledAndEndsGame() throws Exception {
		// The dialog cannot be cancelled; its button ends the game through gameFinish.
		Host.engine(JniGuHelper.class, "badsystemdata");
		AlertDialog dialog = clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("资源遭到损坏或数据异常，请重新登录!", shadowOf(dialog).getTitle().toString());
		assertTrue(Host.log("engine").contains("gameFinish()"));
	}

	@Test
	public void backKeyAsksSdkAndGameGoesOn() {
		// The back key is consumed: the activity does not finish, and no screen starts within 100
		// ms.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.run(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(game.isFinishing());
	}

	@Test
	public void clientUrlOpensClientDownload() throws Exception {
		// The URL and GameConfig.DOWN_APK_PATH go to updateVersion as the url and path extras.
		Host.engine(JniGuHelper.class, "clienturl", "http://127.0.0.1:1/game.apk");
		Intent download = Host.nextIntent();
		assertEquals(updateVersion.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/game.apk", download.getStringExtra("url"));
		assertEquals(GameConfig.DOWN_APK_PATH, download.getStringExtra("path"));
	}

	@Test
	public void straceFlagSendsPlayerBackToStart() throws Exception {
		// The flag makes stopping open straceActivity and is then cleared, so the restart happens
		// once; straceActivity in turn opens the splash screen.
		FileSizeUtil.restartOnStop = true;
		controller.pause().stop();
		assertNext(straceActivity.class);
		assertFalse(FileSizeUtil.restartOnStop);
		Robolectric.buildActivity(straceActivity.class).setup();
		assertNext(WelcomeActivity2.class);
	}
}
