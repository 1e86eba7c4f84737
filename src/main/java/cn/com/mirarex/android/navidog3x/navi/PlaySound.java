/*
 * Plays a buffer of 16-bit PCM at 8000 Hz through an AudioTrack and tells a listener shortly
 * before playback ends. A marker at three quarters of the data measures how long playback has
 * taken so far. The listener then runs on the handler's thread after a third of that time.
 * stopAudioTrack cancels that pending call and frees the track.
 */
package cn.com.mirarex.android.navidog3x.navi;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Handler;

public class PlaySound {
	private AudioTrack at = null;
	/**
	 * Holds the start time in milliseconds until the marker, then the elapsed time. It is static,
	 * so every instance shares it.
	 */
	private static long startTime = 0;
	private Handler playSoundHandler = new Handler();
	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onCompleteListener(PlaySound.this);
			}
		}
	};
	private void playStart() {
		// The first three quarters took the elapsed time, so the last quarter takes about a third
		// of it: 750 ms gives a 250 ms wait.
		playSoundHandler.postDelayed(playRunnable, startTime/3l);
	}
	public void startAudioTrack(byte[] audioData, int sizeInBytes) {
		at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,AudioFormat.CHANNEL_CONFIGURATION_DEFAULT,
				AudioFormat.ENCODING_PCM_16BIT, sizeInBytes,AudioTrack.MODE_STREAM);
		at.write(audioData, 0, audioData.length);
		at.flush();
		// Halving the byte count gives 16-bit samples, and three quarters of that places the
		// marker: 16000 bytes put it at 6000.
		at.setNotificationMarkerPosition(sizeInBytes/2*3/4);
		at.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener(){

			@Override
			public void onMarkerReached(AudioTrack track) {
				startTime =  System.currentTimeMillis() - startTime;
				playStart();
			}

			@Override
			public void onPeriodicNotification(AudioTrack track) {
			}});
		startTime = System.currentTimeMillis();
		at.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		at.play();
	}
	

	public void stopAudioTrack() {
		// Removing the pending call keeps the listener from firing after a stop.
		playSoundHandler.removeCallbacks(playRunnable);
		if(at != null) {
			at.setStereoVolume(AudioTrack.getMinVolume(), AudioTrack.getMinVolume());
			at.pause();
			at.stop();
			at.release();
			at = null;
		}
	}
	
	public interface PlaySoundListener {
		public void onCompleteListener(PlaySound playSound);
	}
	private PlaySoundListener listener = null;
	public void setPlaySoundListener(PlaySoundListener listener) {
		this.listener = listener;
	}
	

}
