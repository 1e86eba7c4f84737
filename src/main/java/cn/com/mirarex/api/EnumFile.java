/*
 * Lists files under a library-style directory path, then hands them out one at a time as
 * library-style paths with forward slashes. Calls go fenumstart, then fenumnext until it returns
 * null, then fenumend, which discards the list.
 */
package cn.com.mirarex.api;

import java.io.File;
import java.util.Vector;

public class EnumFile {
	Vector<File> vFile;
	private int fileindex = 0;

	public EnumFile()
	{
		vFile = new Vector<File>();
	}
	/**
	 * 
	 * @param FileDir
	 * @param isall 0: FileDir下所有文件，非递归方式
     *				1: FileDir下所有文件，递归方式
	 */
	public void fenumstart(String FileDir, int isall) {
		String filepath;
		filepath = FileClass.libTojavaPath(FileDir);
		File f = new File(filepath);

		if (isall == 0) {
			File[] f1 = f.listFiles();
			
			if (f1 == null) {
				return;
			}
			for (int i = 0; i < f1.length; i++) {
				if (f1[i].isFile()) {
					vFile.add(f1[i]);
				}

			}
			
		} else {
			File[] f1 = f.listFiles();
			
			if (f1 == null) {
				return;
			}
		
			for (int i = 0; i < f1.length; i++) {

				// In recursive mode subdirectories are descended into and every other entry is
				// added; non-recursive mode keeps only regular files.
				if (f1[i].isDirectory()) {
					fenumstart(f1[i].toString(), isall);

				} else {
					vFile.add(f1[i]);
				}

			}
		

		}
	
		// Entries from repeated starts accumulate, but the cursor restarts at the first.
		fileindex = 0;

	}

	public String fenumnext() {
		String filename = null;
		
		if (vFile.size() < 1) {
			return null;
		}
		if (fileindex >= vFile.size()) {
			return null;
		} else {
			filename = vFile.get(fileindex).toString();
			fileindex++;
			filename = FileClass.javaTolibPath(filename);
			filename = FileClass.winToLinuxPath(filename);
		}
		return filename;
		
	}

	public void fenumend() {
		vFile.removeAllElements();
		vFile = null;
		fileindex = 0;

	}
}
