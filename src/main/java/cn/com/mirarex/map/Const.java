/*
 * Keeps one application Context in a static field and reads or copies assets through it. The
 * constructor must run before either static method, since both dereference context; CopyFile
 * writes each asset to the same relative path under the files directory.
 */
package cn.com.mirarex.map;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

/**
 * 标题：Const
 * 描述：保存应用程序的Context，读取assets下的文件，并把资源文件拷贝到应用的files目录。
 */
public class Const {
	public static Context context = null;	//应用程序Context，FileClass与Http使用

	public Const(Context ctx) {
		// Falls back to ctx itself when it has no application context.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * 读取assets下的文件
	 * @param fileName 文件名称
	 * @return 文件内容，读取失败返回null
	 */
	public static byte[] readAssertsFile(String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 把assets下的文件拷贝到files目录（FileClass把库路径映射到该目录）
	 * @param fileNames 需要拷贝的文件名称
	 * @param bufferSize 缓冲区大小
	 */
	public static void CopyFile(String[] fileNames, int bufferSize) {
		byte[] buffer = new byte[bufferSize];
		for (String name : fileNames) {
			File target = new File(context.getFilesDir(), name);
			// Creates any subdirectories, so a name such as "a/b.dat" can be written.
			target.getParentFile().mkdirs();
			try {
				InputStream in = context.getAssets().open(name);
				FileOutputStream out;
				try {
					out = new FileOutputStream(target);
				} catch (IOException e) {
					// Closes the input before rethrowing, so the outer catch logs it.
					in.close();
					throw e;
				}
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			} catch (IOException e) {
				// A failure skips only this file; the later names are still copied.
				e.printStackTrace();
			}
		}
	}
}
