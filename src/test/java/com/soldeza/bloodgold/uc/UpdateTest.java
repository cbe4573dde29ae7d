/*
 * Robolectric tests for updateActivity and updateVersion. cacheVersion sets up each run's cached
 * version, and free storage is 4 GiB unless a test lowers it. Engine callbacks arrive through
 * Host.engine on JniInterFace, and a local HTTP server serves the client package for the download
 * path.
 */
package com.soldeza.bloodgold.uc;

import static com.soldeza.bloodgold.uc.StartupTest.assertNext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldeza.bloodgold.JniInterFace;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Clears the cache and writes only the given text into the version file, so each run starts
	 * from that cached version.
	 */
	static void cacheVersion(String text) throws IOException {
		Host.clearCache();
		new File(GameConfig.DST_PATH).mkdirs();
		FileWriter out = new FileWriter(GameConfig.version_filepath);
		out.write(text);
		out.close();
	}

	static String text(updateActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Before
	public void freeStorage() {
		Host.giveFreeStorage(1L << 32);
	}

	@Test
	public void laterRunComparesVersions() throws Exception {
		// The cached "1.0" equals the apk's "1.0.0" when compared part by part, so nothing is
		// copied and SRC_PATH stays absent.
		cacheVersion("vserion 1.0\n");
		Robolectric.buildActivity(updateActivity.class).setup();
		assertNext(LoginActivity.class);
		assertFalse("same version, in two parts: no copy", new File(GameConfig.SRC_PATH).exists());
		assertTrue(Host.log("engine").contains("update()"));

		// An older 0.9.0 triggers the first-run copy and rewrites the version file with the apk's
		// line.
		cacheVersion("vserion 0.9.0\n");
		updateActivity activity = Robolectric.buildActivity(updateActivity.class).setup().get();
		assertEquals("第一次运行游戏，正在解压资源文件，不耗费流量", text(activity, R.id.tv));
		assertNext(LoginActivity.class);
		assertTrue("newer apk: copied again", new File(GameConfig.SRC_PATH, "libgame.so").isFile());
		assertEquals("vserion 1.0.0\n", new String(Files.readAllBytes(new File(GameConfig.version_filepath).toPath())));
	}

	@Test
	public void missingVersionOrStorageStopsTheUpdate() throws Exception {
		// This cached text makes the screen report an incomplete install and stop.
		cacheVersion("version 1.0.0\n");
		updateActivity activity = Robolectric.buildActivity(updateActivity.class).setup().get();
		assertEquals("文件不完整，请重新安装游戏", text(activity, R.id.tv));

		Host.clearCache();
		// 1L << 20 bytes (1 MiB) is too little space: the storage message shows, and neither the
		// copy nor the engine update starts.
		Host.giveFreeStorage(1L << 20);
		activity = Robolectric.buildActivity(updateActivity.class).setup().get();
		Host.run(1000);
		assertEquals("手机存储空间不够，请整理手机空间，重启游戏...", text(activity, R.id.tv));
		assertFalse(new File(GameConfig.SRC_PATH).exists());
		assertFalse(Host.log("engine").contains("update()"));
	}

	@Test
	public void engineCallbacksShowStateAndProgress() throws Exception {
		cacheVersion("\n");
		updateActivity activity = Robolectric.buildActivity(updateActivity.class).setup().get();
		// As the asserts show, state 3 gives the network message and state 7 the unzip failure,
		// with the second argument as its error code.
		Host.engine(JniInterFace.class, "sendstateinfo", 3, 0);
		assertEquals("网络连接异常,请检查网络...", text(activity, R.id.tv));
		Host.engine(JniInterFace.class, "sendstateinfo", 7, 42);
		assertEquals("解压文件失败，错误代码：42", text(activity, R.id.tv));
		// Sizes pass through as KB: a max of 200 and a progress of 50 give "50KB/200KB", and a
		// later resname changes only the upper text.
		Host.engine(JniInterFace.class, "resmaxsize", 200);
		Host.engine(JniInterFace.class, "resprogress", 50);
		assertEquals(200, ((ProgressBar) activity.findViewById(R.id.down_pb)).getMax());
		assertEquals("当前进度: 50KB/200KB", text(activity, R.id.tv1));
		Host.engine(JniInterFace.class, "resname", "ui.pak");
		assertEquals("正在更新资源:ui.pak", text(activity, R.id.tv));
		assertEquals("当前进度: 50KB/200KB", text(activity, R.id.tv1));
		Host.engine(JniInterFace.class, "notneedupdate");
		assertNext(bloodgolduc.class);
	}

	@Test
	public void backKeyDownIsSwallowedOnce() throws Exception {
		cacheVersion("\n");
		updateActivity activity = Robolectric.buildActivity(updateActivity.class).setup().get();
		// Back-down is consumed and back-up does not finish the screen, so the back key cannot
		// leave the update.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void clientUpdateDownloadsAndOpensInstaller() throws Exception {
		final byte[] apk = "new client".getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/client/game.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream body = exchange.getResponseBody();
			body.write(apk);
			body.close();
		});
		server.start();
		File folder = Files.createTempDirectory("download").toFile();
		GameConfig.DOWN_APK_PATH = folder.getPath();
		try {
			cacheVersion("\n");
			updateActivity activity = Robolectric.buildActivity(updateActivity.class).setup().get();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/client/game.apk";
			// The request shows a dialog that cannot be cancelled; confirming it starts
			// updateVersion with the URL and the redirected DOWN_APK_PATH folder.
			Host.engine(JniInterFace.class, "downloadapk", url);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent download = Host.nextIntent();
			assertEquals(url, download.getStringExtra("url"));
			assertEquals(folder.getPath(), download.getStringExtra("path"));

			// The file takes the URL path's last segment, game.apk, and its 10 bytes show as
			// 0KB/0KB after integer division by 1024.
			updateVersion screen = Robolectric.buildActivity(updateVersion.class, download).setup().get();
			Intent install = Host.nextIntent();
			File file = new File(folder, "game.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getPath(), install.getData().getPath());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals("当前进度: 0KB/0KB", screen.tv1.getText().toString());
			assertTrue(screen.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableClientUrlShowsFailure() {
		// Nothing listens on this port, so the IOException path shows the failure text and the
		// screen stays open.
		Intent download = new Intent().putExtra("url", "http://127.0.0.1:1/game.apk").putExtra("path", GameConfig.DST_PATH);
		updateVersion screen = Robolectric.buildActivity(updateVersion.class, download).setup().get();
		// The run gives the worker thread a second to fail and post its message.
		Host.run(1000);
		assertTrue(screen.tv.getText().toString().startsWith("下载失败"));
		assertFalse(screen.isFinishing());
	}
}
