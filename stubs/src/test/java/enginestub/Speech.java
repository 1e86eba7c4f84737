/*
 * Stand-in for the engine's voice prompts (GFnavidog speaks them with the voice pack that the
 * navigation was made with, PNaviVoice's packs): a prompt's text becomes a clip of 16-bit PCM at
 * 8000 Hz, as the screens' PlaySound plays it. There are no recordings: the clip is a plain tone,
 * a quarter second per character of the text, pitched by the voice (child, woman, man).
 */
package enginestub;

import cn.com.mirarex.mapnavi.BrowseVMapNaviPlayPoint;

final class Speech {
	static final int RATE = 8000;
	static final int MS_PER_CHAR = 250;
	/** Pitch of the tone by voice: child, woman, man (the dialect packs are women's voices). */
	private static final int[] PITCH = { 400, 300, 150 };

	private Speech() {
	}

	/** The clip that speaks a text in a voice (the navigation's voice flag, "0".."6"). */
	static BrowseVMapNaviPlayPoint say(String voice, String text) {
		int pitch = PITCH[1];
		try {
			int v = Integer.parseInt(voice.trim());
			if (v >= 0 && v < PITCH.length) {
				pitch = PITCH[v];
			}
		} catch (RuntimeException e) {
			// no voice given: the woman's voice, the one always installed
		}
		int samples = text.length() * MS_PER_CHAR * RATE / 1000;
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			short s = (short) Math.round(8000 * Math.sin(2 * Math.PI * pitch * i / RATE));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		BrowseVMapNaviPlayPoint play = new BrowseVMapNaviPlayPoint();
		play.pWavData = pcm;
		play.nSizeWavData = pcm.length;
		return play;
	}

	/** A distance as the prompts say it: metres below a kilometre, else kilometres to one decimal. */
	static String distance(int metres) {
		return metres < 1000 ? metres + "米" : Math.round(metres / 100.0) / 10.0 + "公里";
	}
}
