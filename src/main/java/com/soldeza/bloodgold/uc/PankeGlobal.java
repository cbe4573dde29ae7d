/*
 * Sets up shared screen metrics and a table of scaled bitmaps that other classes read through
 * static fields. gameInit must run before any reader, since these fields hold zero and null until
 * then. It reads the device size and derives a scale factor from one reference image. It then
 * decodes nineteen drawables into bitmapFruits, passing each through DeviceTools.resizeBitmap.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PankeGlobal {
	/**
	 * Zero until gameInit fills them from DeviceTools.getDeviceInfo, using index 0 for width and
	 * index 1 for height.
	 */
	public static int DEVICE_WIDTH = 0;
	public static int DEVICE_HEIGHT = 0;
	public static float scaleWidth =0;
	public static float scaleHeight = 0;
	public static boolean isInit = false;
	
	/**
	 * Must equal the number of slots gameInit fills, indices 0 through 18.
	 */
	public static final int FRUIT_SIZE = 19;
	public static Bitmap bitmapFruits[] = null;	
	public static void gameInit(Context context){
		DEVICE_WIDTH = DeviceTools.getDeviceInfo(context)[0];
		DEVICE_HEIGHT = DeviceTools.getDeviceInfo(context)[1];
		
		// 获得Bitmap图片;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_1);

		// Device width over reference image width; for example, a 720-pixel screen and a 240-pixel
		// image give 3.0. The 1.0f forces float division so the ratio is not truncated.
		scaleWidth = DEVICE_WIDTH / (1.0f * bm.getWidth());
		// Height reuses the width factor, so images keep their aspect ratio instead of stretching
		// to the screen height.
		scaleHeight = scaleWidth;
		
		//初始化图片文件
		bitmapFruits= new Bitmap[FRUIT_SIZE];
		
		// Each gameInit call allocates a fresh array, replacing earlier references. Slots follow
		// the drawable order m0, m_1, m_3 and so on to m35, and slot 1 is the same image used for
		// the scale.
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m0);
		bitmapFruits[0]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_1);
		bitmapFruits[1]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_3);
		bitmapFruits[2]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_5);
		bitmapFruits[3]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_7);
		bitmapFruits[4]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m_9);
		bitmapFruits[5]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m11);
		bitmapFruits[6]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m13);
		bitmapFruits[7]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m15);
		bitmapFruits[8]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m17);
		bitmapFruits[9]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m19);
		bitmapFruits[10]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m21);
		bitmapFruits[11]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m23);
		bitmapFruits[12]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m25);
		bitmapFruits[13]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m27);
		bitmapFruits[14]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m29);
		bitmapFruits[15]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m31);
		bitmapFruits[16]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m33);
		bitmapFruits[17]=DeviceTools.resizeBitmap(bm);
		
		bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.m35);
		bitmapFruits[18]=DeviceTools.resizeBitmap(bm);
		
	}
}
