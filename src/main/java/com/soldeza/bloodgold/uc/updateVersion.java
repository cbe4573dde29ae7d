/*
 * Takes a URL and a target folder from the starting intent, downloads on a worker thread, and
 * names the file after the last segment of the URL path. Each chunk posts the running byte count
 * to the UI thread for the bar and the progress text. When the stream ends, the UI thread opens
 * the package installer on the file and finishes. An IOException instead shows the failure text
 * and keeps the screen open.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面
 */
public class updateVersion extends Activity {
	ProgressBar pb = null;
	TextView tv = null;
	TextView tv1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv.setText("正在下载新版本...");
		final String url = getIntent().getStringExtra("url");
		final String path = getIntent().getStringExtra("path");
		// The network read has to stay off the main thread, so download posts every view change
		// back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, path);
			}
		}).start();
	}

	private void download(String url, String path) {
		try {
			URL address = new URL(url);
			HttpURLConnection con = (HttpURLConnection) address.openConnection();
			final int max = con.getContentLength();
			InputStream in = con.getInputStream();
			File dir = new File(path);
			dir.mkdirs();
			String name = address.getPath();
			final File apk = new File(dir, name.substring(name.lastIndexOf('/') + 1));
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int length;
			int done = 0;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				done += length;
				// A final copy of the total is needed because the posted Runnable may run after
				// done has grown further.
				final int progress = done;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pb.setMax(max);
						pb.setProgress(progress);
						// The integer division truncates: a 10-byte file shows 0KB/0KB, and 51200
						// of 204800 bytes shows 50KB/200KB.
						tv1.setText("当前进度: " + progress / 1024 + "KB/" + max / 1024 + "KB");
					}
				});
			}
			out.close();
			in.close();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
					finish();
				}
			});
		} catch (final IOException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv.setText("下载失败，请检查网络：" + e.getMessage());
				}
			});
		}
	}
}
