/*
 * Stand-in for the engine's common calls (native PublicCommonJni of GFnavidog): the program version,
 * which the engine reads from the version file whose name it is given (enginestub/androidversion.txt).
 */
package enginestub;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.publiccommon.PublicCommonJni;

@Implements(PublicCommonJni.class)
public class ShadowPublicCommonJni {
	/** The version held in the version file named pKey, or null when there is no such file. */
	@Implementation
	protected static String publicgetversion(String pKey) {
		if (pKey == null || pKey.isEmpty()) {
			return null;
		}
		List<String[]> lines = DataFile.read(pKey);
		return lines == null || lines.isEmpty() ? null : lines.get(0)[0].trim();
	}
}
