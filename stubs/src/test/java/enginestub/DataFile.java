/*
 * Stand-in data files of the engine's servers (stubs/src/test/resources/enginestub/): one record a
 * line, fields joined by '|'; lines starting with '#' and blank lines are skipped.
 */
package enginestub;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class DataFile {
	private DataFile() {
	}

	/** The records of a data file, or null when the stand-in has no such file. */
	static List<String[]> read(String name) {
		InputStream stream = DataFile.class.getResourceAsStream(name);
		if (stream == null) {
			return null;
		}
		List<String[]> records = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					records.add(line.split("\\|", -1));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + name, e);
		}
		return records;
	}

	/** A field that may be left empty in the file: null when empty. */
	static String optional(String field) {
		return field == null || field.trim().isEmpty() ? null : field.trim();
	}
}
