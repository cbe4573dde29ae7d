/*
 * Draws a short splash animation on a SurfaceView, then opens WelcomeActivity. On surface creation
 * it records its size, runs PankeGlobal.gameInit, takes the tile size from slot 1 and starts a
 * drawing thread. That thread paints slots 1 through 18 at one spot, one every 100 ms, then starts
 * WelcomeActivity and stops.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class TestSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder sfh = null;
	private Paint paint = null;
	private Canvas canvas = null;
	private int SH = 0;
	private int SW = 0;
	private float xW;
	private float yH;
	private int miCount = 0;// 元素移动步数
	private boolean loop = false;
	int imgWidth;
	int imgHeight;
	Bitmap bitmap;
	Context context;
	ArrayList<Integer> imgList = new ArrayList<Integer>();
	boolean islif = false;
	public TestSurface(Context context) {
		super(context);
		this.context = context;
		setKeepScreenOn(true);
		setFocusable(true);
		sfh = this.getHolder();
		sfh.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(32);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
		loop = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 初始化屏幕
		SW = this.getWidth();
		SH = this.getHeight();
		// Grid cell sizes; for example, a 720x1280 surface gives xW 120 and yH 128.
		xW = SW / 6.0f;
		yH = SH / 10.0f;
		
		//初始化全局配置
		PankeGlobal.gameInit(context);
		Bitmap bmImg = PankeGlobal.bitmapFruits[1];
		// Every tile's lock rectangle uses this size, so drawing assumes all images match slot 1's
		// dimensions.
		imgWidth = bmImg.getWidth();
		imgHeight = bmImg.getHeight();

		// 开启线程
		loop = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing loop ends the drawing thread at its next loop check, even before all slots are
		// drawn.
		loop = false;
	}

	@Override
	public void run() {
		
		
		boolean running = true;
		Canvas c;
		int x = 0;
		int y = PankeGlobal.DEVICE_HEIGHT / 5;
		int i = 1;
		while (running && loop) {
			
			if (i < PankeGlobal.bitmapFruits.length) {
				// Locks only the tile's rectangle so the rest of the surface keeps what was posted
				// earlier.
				c = sfh.lockCanvas(new Rect(x, y, x + imgWidth, y
						+ imgHeight));
				Bitmap bmImg = PankeGlobal.bitmapFruits[i];
				c.drawBitmap(bmImg, x, y, new Paint());
				bmImg.recycle();
				++i;
				sfh.unlockCanvasAndPost(c);
			} else {
				// Ending the loop here means WelcomeActivity is started only once.
				running = false;
				Intent intent = new Intent(context, WelcomeActivity.class);
				context.startActivity(intent);
			}

			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
