/*
 * Host shim, not the engine: Robolectric's media recorder writes nothing to the output file that
 * the app sets, where Android's recorder writes the container there from the start of the
 * recording. Here the recorder writes what it can without a lens or microphone: the file-type box
 * of the output format the app chose (MPEG-4 or 3GPP), with no frames.
 */
package enginestub;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.media.MediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowRecorderMediaRecorder extends ShadowMediaRecorder {
	@Implementation
	@Override
	protected void start() {
		super.start();
		if (getOutputPath() == null) {
			return;
		}
		String brand = getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? "isom" : "3gp4";
		ByteBuffer box = ByteBuffer.allocate(24);
		box.putInt(24).put(bytes("ftyp")).put(bytes(brand)).putInt(0).put(bytes(brand)).put(bytes("mp41"));
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(box.array());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}
}
