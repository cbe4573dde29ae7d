package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Device stand-in (a Robolectric shadow): a SurfaceView whose surface is created when the view is
 * first drawn and destroyed when the view leaves its window, as a device's is, and whose holder
 * locks a Canvas over a Bitmap of the view's size, or none once the surface is gone.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				holder.destroyed = false;
				for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
					callback.surfaceCreated(holder);
				}
				holder.emitSurfaceChanged(holder.getRequestedFormat(), view.getWidth(), view.getHeight());
				return true;
			}
		});
	}

	@Implementation
	protected void onDetachedFromWindow() {
		holder.destroyed = true;
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	private class CanvasHolder extends FakeSurfaceHolder {
		private Bitmap surface;
		private boolean destroyed;

		@Override
		public Canvas lockCanvas() {
			if (destroyed)
				return null;
			if (surface == null)
				surface = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
			return new Canvas(surface);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}
	}
}
