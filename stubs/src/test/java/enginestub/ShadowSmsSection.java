/*
 * Stand-in for the engine's SMS registration section (native SmsSection of GFnavidog): asked for
 * the registration service, it answers SSE_SUCCESS through the listener given to SmsST_Notify
 * (ISnsSectionNotifyFnAdapter) on the main looper; SmsSTGetST then gives each operator's number of
 * the service (enginestub/smsnumbers.txt). A text to one of those numbers registers the sender's
 * phone as an account of ShadowUidManage and is answered with its password (smsReceived: the phone
 * network's part, which only a test plays).
 */
package enginestub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.smssection.ISnsSectionNotifyFn;
import cn.com.mirarex.smssection.ISnsSectionNotifyFnAdapter;
import cn.com.mirarex.smssection.SmsSection;

@Implements(SmsSection.class)
public class ShadowSmsSection {
	private static class Section {
		Object listener;
		boolean answered;
		/** Counts requests and stops: an answer to an older request is dropped. */
		int asked;
	}

	private static final Map<Integer, Section> sections = new HashMap<Integer, Section>();
	private static List<String> numbers;

	/**
	 * A text from a phone to a number of the service: gives the password that the service texts
	 * back to the new account, or null if the number is not the service's or the phone cannot be
	 * registered (no mobile number, or registered already).
	 */
	public static String smsReceived(String fromPhone, String toNumber) {
		if (toNumber == null || !numbers().contains(toNumber)) {
			return null;
		}
		return ShadowUidManage.registerPhone(fromPhone);
	}

	@Implementation
	protected static int SmsSTCreate(String pVersion) {
		int handle = Engine.newHandle();
		sections.put(handle, new Section());
		return handle;
	}

	@Implementation
	protected static void SmsSTDestory(int pSmsSection) {
		sections.remove(pSmsSection);
	}

	@Implementation
	protected static void SmsST_Notify(int pSmsSection, Object pvUser) {
		Section s = sections.get(pSmsSection);
		if (s != null) {
			s.listener = pvUser;
		}
	}

	@Implementation
	protected static boolean SmsSTQuest(int pSmsSection, int nSSReType, String pUId, int lon, int lat) {
		Section s = sections.get(pSmsSection);
		if (s == null || nSSReType != ISnsSectionNotifyFn.SSRT_REGIST) {
			return false;
		}
		int asked = ++s.asked;
		Engine.post(() -> {
			if (s.asked == asked && sections.get(pSmsSection) == s) {
				s.answered = true;
				ISnsSectionNotifyFnAdapter.snsSectionNotify(
						s.listener instanceof ISnsSectionNotifyFn ? (ISnsSectionNotifyFn) s.listener : null,
						nSSReType, ISnsSectionNotifyFn.SSE_SUCCESS);
			}
		});
		return true;
	}

	/** The service's number for an operator (0 China Mobile, 1 China Unicom, 2 China Telecom), once answered. */
	@Implementation
	protected static String SmsSTGetST(int pSmsSection, int nPhoneOperator) {
		Section s = sections.get(pSmsSection);
		if (s == null || !s.answered || nPhoneOperator < 0 || nPhoneOperator >= numbers().size()) {
			return null;
		}
		return numbers().get(nPhoneOperator);
	}

	@Implementation
	protected static void SmsSTStop(int pSmsSection) {
		Section s = sections.get(pSmsSection);
		if (s != null) {
			s.asked++;
		}
	}

	private static synchronized List<String> numbers() {
		if (numbers == null) {
			List<String> read = new ArrayList<String>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					ShadowSmsSection.class.getResourceAsStream("smsnumbers.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("#") || line.trim().isEmpty()) {
						continue;
					}
					String[] f = line.split("\\|");
					int operator = Integer.parseInt(f[0].trim());
					while (read.size() <= operator) {
						read.add(null);
					}
					read.set(operator, f[1].trim());
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in SMS numbers", e);
			}
			numbers = read;
		}
		return numbers;
	}
}
