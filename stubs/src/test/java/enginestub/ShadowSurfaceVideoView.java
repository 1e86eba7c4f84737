/*
 * Host shim, not the engine: a VideoView is a SurfaceView, whose surface ShadowSurfaceCanvasView
 * stands for, so Robolectric's own VideoView shadow (not a ShadowSurfaceCanvasView) cannot be
 * used beside it. With this one the VideoView runs Android's own code: once the window has made
 * its surface (emitSurfaceCreated), it plays its video with Android's MediaPlayer, which
 * Robolectric's media player shadow stands for.
 */
package enginestub;

import org.robolectric.annotation.Implements;

import android.widget.VideoView;

@Implements(VideoView.class)
public class ShadowSurfaceVideoView extends ShadowSurfaceCanvasView {
}
