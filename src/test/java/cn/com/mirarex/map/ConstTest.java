/*
 * Checks Const's asset helpers: readAssertsFile gives an asset's bytes, or null for a missing
 * name, and CopyFile writes each file named in the rs_files array into the app's files directory
 * with the same bytes. A Const is built from the application context before the static calls.
 */
package cn.com.mirarex.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.com.mirarex.android.navidog3x.R;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {
	@Test
	public void readsAnAssetAndCopiesTheResourceFilesIntoTheAppFiles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new Const(context);
		// Containing "<" is only a check that the bytes decode as markup text.
		assertTrue(new String(Const.readAssertsFile("rsversion.xml"), "UTF-8").contains("<"));
		assertNull(Const.readAssertsFile("no-such-file"));

		String[] names = context.getResources().getStringArray(R.array.rs_files);
		Const.CopyFile(names, 16);
		for (String name : names) {
			File copy = new File(context.getFilesDir(), name);
			byte[] asset = Const.readAssertsFile(name);
			assertNotNull(name, asset);
			assertArrayEquals(name, asset, Files.readAllBytes(copy.toPath()));
		}
	}
}
