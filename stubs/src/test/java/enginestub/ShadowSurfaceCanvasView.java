/*
 * Host shim, not the engine: Robolectric's SurfaceView holder never has a surface, so lockCanvas
 * always gives null, where Android gives a canvas over the surface once the window has made it.
 * Here the window's part is played by emitSurfaceCreated / emitSurfaceChanged /
 * emitSurfaceDestroyed; in between, lockCanvas gives a canvas of the surface's size, once a frame
 * (about 60 a second, as the display takes them), and the last canvas posted stays readable.
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@Implements(SurfaceView.class)
public class ShadowSurfaceCanvasView extends ShadowSurfaceView {
	private static final long FRAME_MS = 16;

	/** The holder of a surface that the window makes, sizes and takes away. */
	public static class Holder extends FakeSurfaceHolder {
		private volatile boolean created;
		private volatile int width, height;
		private volatile Canvas posted;
		private long lastFrame;

		/** The window has made the surface. */
		public void emitSurfaceCreated() {
			created = true;
			for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				callback.surfaceCreated(this);
			}
		}

		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			this.width = width;
			this.height = height;
			super.emitSurfaceChanged(format, width, height);
		}

		/** The window takes the surface away. */
		public void emitSurfaceDestroyed() {
			for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				callback.surfaceDestroyed(this);
			}
			created = false;
		}

		@Override
		public Canvas lockCanvas() {
			synchronized (this) {
				long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				lastFrame = System.currentTimeMillis();
			}
			if (!created || width <= 0 || height <= 0) {
				return null;
			}
			return new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = canvas;
		}

		/** What the surface shows: the canvas posted last, or null. */
		public Canvas getPostedCanvas() {
			return posted;
		}
	}

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public Holder getFakeSurfaceHolder() {
		return holder;
	}
}
