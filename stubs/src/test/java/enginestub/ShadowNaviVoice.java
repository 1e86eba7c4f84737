/*
 * Stand-in for the engine's voice-pack download (native navivoice of GFnavidog) and the server
 * behind it (enginestub/voicepacks.txt: six packs, four of them for members only). A download
 * announces the pack's size, then writes the pack's file under the card asked for (the engine's
 * fs1$ / fs2$ roots, as FileClass maps them) in steps posted with delays on the main looper,
 * reporting the percentage after each; the finished file is installed under its own name and the
 * download reported complete. A pack for members only is refused unless a paying member is logged
 * in on the phone, as the member service's table says (ShadowMemberService). Events go through
 * NaviVoiceNotifyAdapter: NVN_RESPONSE with the size, NVN_DONE with the percentage, NVN_COMPLETE
 * when installed, NVN_ERROR when refused.
 */
package enginestub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.os.Handler;
import android.os.Looper;

import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.map.Const;
import cn.com.mirarex.navivoice.NaviVoiceNotifyAdapter;
import cn.com.mirarex.navivoice.NaviVoiceNotifyFn;
import cn.com.mirarex.navivoice.PNaviVoice;
import cn.com.mirarex.navivoice.navivoice;

@Implements(navivoice.class)
public class ShadowNaviVoice {
	/** A download comes in this many steps, one every STEP_MS. */
	static final int STEPS = 10;
	static final long STEP_MS = 200;
	/** What the file of a download under way is called until it is installed. */
	private static final String PART = ".part";

	/** One pack the server holds. */
	static class Pack {
		int voice, dialect, size;
		boolean membersOnly;
		String name, file;
	}

	/** One voice object: the download it runs. */
	private static class Download {
		Pack pack;
		File target;
		boolean busy;
		/** Counts the downloads and stops: a step of an earlier one is dropped. */
		int asked;
	}

	private static List<Pack> packs;
	private static final Map<Integer, Download> downloads = new HashMap<Integer, Download>();

	/** Forgets the handles, as a fresh process (after each test); the packs' files go with the test's storage. */
	@Resetter
	public static void reset() {
		downloads.clear();
	}

	static synchronized List<Pack> packs() {
		if (packs == null) {
			packs = new ArrayList<Pack>();
			for (String[] f : DataFile.read("voicepacks.txt")) {
				Pack p = new Pack();
				p.voice = Integer.parseInt(f[0].trim());
				p.dialect = Integer.parseInt(f[1].trim());
				p.name = f[2].trim();
				p.size = Integer.parseInt(f[3].trim());
				p.membersOnly = "1".equals(f[4].trim());
				p.file = f[5].trim();
				packs.add(p);
			}
		}
		return packs;
	}

	static Pack pack(int voice, int dialect) {
		for (Pack p : packs()) {
			if (p.voice == voice && p.dialect == dialect) {
				return p;
			}
		}
		return null;
	}

	/** Where a pack's file lies on a card: the external card is the engine's fs1$ root, the inner one fs2$. */
	static File fileOf(Pack p, int savepath) {
		String root = savepath == PNaviVoice.EXTERNAL_CARD ? "fs1$" : "fs2$";
		return new File(FileClass.libTojavaPath(root + p.file));
	}

	/** Whether the pack is installed on a card: its whole file is there. */
	private static boolean installed(Pack p, int savepath) {
		if (savepath != PNaviVoice.EXTERNAL_CARD && Const.context == null) {
			// No inner card before the program has set its context.
			return false;
		}
		File f = fileOf(p, savepath);
		return f.isFile() && f.length() == p.size;
	}

	@Implementation
	protected static int NaviVoiceCreate(int cacheSize) {
		int handle = Engine.newHandle();
		downloads.put(handle, new Download());
		return handle;
	}

	@Implementation
	protected static void NaviVoiceDestroy(int navivoice) {
		NaviVoiceStop(navivoice);
		downloads.remove(navivoice);
	}

	/** The listener itself is kept by NaviVoiceNotifyAdapter; the engine needs nothing more. */
	@Implementation
	protected static void NaviVoice_Notify(int navivoice, Object pvUser) {
	}

	/**
	 * Starts downloading a pack to a card. Returns 1 when the request is taken, 0 when this object
	 * is busy already or there is no such pack (answered with NVN_ERROR, as a pack refused is).
	 */
	@Implementation
	protected static int NaviVoiceStart(int navivoice, String mobileid, int sexType, int dialectType, int savepath) {
		Download d = downloads.get(navivoice);
		Pack p = pack(sexType, dialectType);
		if (d == null || d.busy) {
			return 0;
		}
		int asked = ++d.asked;
		if (p == null || (p.membersOnly && !ShadowMemberService.loggedInIsMember(0))) {
			// The server refuses: no such pack, or not a member.
			Engine.post(() -> {
				if (asked == d.asked) {
					send(NaviVoiceNotifyFn.NVN_ERROR, 0);
				}
			});
			return p == null ? 0 : 1;
		}
		d.pack = p;
		d.target = fileOf(p, savepath);
		d.busy = true;
		File part = new File(d.target.getPath() + PART);
		part.getParentFile().mkdirs();
		part.delete();
		Engine.post(() -> {
			if (asked == d.asked) {
				send(NaviVoiceNotifyFn.NVN_RESPONSE, p.size);
			}
		});
		Handler main = new Handler(Looper.getMainLooper());
		for (int step = 1; step <= STEPS; step++) {
			int done = step;
			main.postDelayed(() -> {
				if (asked == d.asked) {
					step(d, part, done);
				}
			}, step * STEP_MS);
		}
		return 1;
	}

	/** Writes the next share of the pack; after the last one installs the file. */
	private static void step(Download d, File part, int step) {
		Pack p = d.pack;
		long from = (long) p.size * (step - 1) / STEPS, to = (long) p.size * step / STEPS;
		try (OutputStream out = new FileOutputStream(part, true)) {
			if (step == 1) {
				byte[] head = ("NAVIVOICE " + p.voice + " " + p.dialect + " " + p.name + "\n")
						.getBytes(StandardCharsets.UTF_8);
				out.write(head);
				from += head.length;
			}
			out.write(new byte[(int) (to - from)]);
		} catch (IOException e) {
			d.busy = false;
			d.asked++;
			part.delete();
			send(NaviVoiceNotifyFn.NVN_ERROR, 0);
			return;
		}
		send(NaviVoiceNotifyFn.NVN_DONE, step * 100 / STEPS);
		if (step == STEPS) {
			d.target.delete();
			part.renameTo(d.target);
			d.busy = false;
			send(NaviVoiceNotifyFn.NVN_COMPLETE, p.size);
		}
	}

	/** Stops a download under way and throws away what it wrote; an installed pack stays. */
	@Implementation
	protected static void NaviVoiceStop(int navivoice) {
		Download d = downloads.get(navivoice);
		if (d == null) {
			return;
		}
		d.asked++;
		if (d.busy) {
			d.busy = false;
			new File(d.target.getPath() + PART).delete();
		}
	}

	@Implementation
	protected static boolean NaviVoiceIsBusy(int navivoice) {
		Download d = downloads.get(navivoice);
		return d != null && d.busy;
	}

	/** 1 when the pack is installed on either card, 0 when not. */
	@Implementation
	protected static int NaviVoiceIsExist(int navivoice, int sexType, int dialectType) {
		Pack p = pack(sexType, dialectType);
		if (p == null) {
			return 0;
		}
		return installed(p, PNaviVoice.EXTERNAL_CARD) || installed(p, PNaviVoice.INNER_CARD) ? 1 : 0;
	}

	@Implementation
	protected static boolean NaviVoiceDelete(int navivoice, int sexType, int dialectType, int savepath) {
		Pack p = pack(sexType, dialectType);
		return p != null && fileOf(p, savepath).delete();
	}

	/** The size of the pack last asked for, 0 before any. */
	@Implementation
	protected static int NaviVoiceGetDataSize(int navivoice) {
		Download d = downloads.get(navivoice);
		return d == null || d.pack == null ? 0 : d.pack.size;
	}

	/** The listener set last (PNaviVoice.NaviVoice_Notify) gets the event, if one was set. */
	private static void send(int event, int data) {
		if (NaviVoiceNotifyAdapter.nvNotify != null) {
			NaviVoiceNotifyAdapter.Call_Back(event, data);
		}
	}
}
