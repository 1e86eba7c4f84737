/*
 * Host shim, not the engine: Robolectric's camera hands the JPEG callback an empty picture, where
 * Android's camera hands it a JPEG of the picture size that the app set in the parameters. Here the
 * picture is a JPEG of that size showing a plain grey frame (the host has no lens); the raw
 * callback gets no data, as on a phone that gives no raw buffer. As in Robolectric's camera, the
 * callbacks run at once and focusing ends when the test says so (invokeAutoFocusCallback).
 */
package enginestub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.hardware.Camera;

@Implements(Camera.class)
public class ShadowRecorderCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		// taking a picture stops the preview; the app starts it again
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			Camera.Size size = getParameters().getPictureSize();
			jpeg.onPictureTaken(plainJpeg(size.width, size.height), camera);
		}
	}

	private static byte[] plainJpeg(int width, int height) {
		BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(frame, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
