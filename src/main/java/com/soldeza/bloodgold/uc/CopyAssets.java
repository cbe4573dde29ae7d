/*
 * Copies one asset from the APK into dstDir/dstName through an 8 KB buffer and creates the
 * directory when it is absent. An IOException at any step is only logged under the CopyAssets tag,
 * so the caller never learns of it.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssets {
	/**
	 * 复制assets下的文件到 dstDir/dstName，目录不存在则创建。
	 * 打不开的条目（如目录）跳过，调用方的循环继续。
	 */
	public static void copy(Context context, String assetName, String dstDir, String dstName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			File dir = new File(dstDir);
			dir.mkdirs();
			// FileOutputStream truncates any existing file with this name.
			OutputStream out = new FileOutputStream(new File(dir, dstName));
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.d("CopyAssets", "skip " + assetName + ": " + e);
		}
	}
}
