/*
 * Reads the screen size in pixels and scales bitmaps by the factors in PankeGlobal.scaleWidth and
 * scaleHeight, using whatever values those fields hold when the call is made.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class DeviceTools {
	/**
	 * 屏幕宽高，单位像素
	 */
	public static int[] getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 按全局比例缩放图片
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(PankeGlobal.scaleWidth, PankeGlobal.scaleHeight);
		// Filtering is on, so the scaled pixels are smoothed rather than sampled.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
