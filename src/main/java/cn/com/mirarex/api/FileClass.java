/*
 * Gives the library a C-style file API over RandomAccessFile, reporting success as 1 and failure
 * as 0 instead of throwing. Each instance holds one open file in randomfile. fopen sets it; fread,
 * fwrite, fseek and fchsize use it directly; fclose releases it, so fopen must succeed first. The
 * static file and directory helpers take library paths and convert them with libTojavaPath, which
 * maps "fs0$", "fs1$", "fs2$" prefixes or relative names onto Android directories. javaTolibPath
 * maps back.
 */
package cn.com.mirarex.api;

import android.os.Environment;
import android.os.StatFs;

import cn.com.mirarex.map.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileClass{

	private RandomAccessFile randomfile ;

	private FileClass() {
		randomfile = null;
	}
	/**
	 * @param filename the file path.
	 * @param openmode the mode to open the file in.
	 * @return if openning file success, return 1, if not success return 0.
	 */
	public int fopen(String filename,int openmode) 
	{

		// Modes 0 to 2 need an existing file and return 0 otherwise. Every mode returns 0 if
		// opening throws.
		int isOpenSuccess = 1;
		boolean isExist = false;
		File file = null;
		String filedir = null;
		char[] ch = null;
		String filepath;

		filepath = libTojavaPath(filename);
		
		file = new File(filepath);

		switch(openmode)	
		{
		case 0://EXF_READONLY
			if(file.exists(						
			))
			{
				try {
					randomfile = new RandomAccessFile(file,"r");
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					isOpenSuccess = 0;
				}
			}
			else
			{
				isOpenSuccess =  0;
			}
			break;

		case 1://EXF_READWRITE
			if(file.exists(						
			))
			{
				try {
					randomfile = new RandomAccessFile(file,"rw");  
				} catch(Exception e){
					e.printStackTrace();
					isOpenSuccess = 0;
				}
			}
			else
			{
				isOpenSuccess = 0;

			}
			break;
		case 2://EXF_APPEND
			if(file.exists(						
			))
			{
				try {
					randomfile = new RandomAccessFile(file,"rw"); 
					// Moving the pointer to the end makes every later fwrite append.
					randomfile.seek(file.length());
				} catch (Exception e) {
					e.printStackTrace();
					isOpenSuccess = 0;
				}
			}
			else
			{
				isOpenSuccess =  0;
			}
			break;

		case 3://EXF_CREATE
			// Takes the parent directory as the text before the last '/', e.g. "/a/b/c.dat" gives
			// "/a/b", and creates it if missing; mode "rw" then creates the file or opens an
			// existing one without truncating it.
			ch = filepath.toCharArray();
			for (int i = filepath.length()-1 ; i >= 0; i--)
			{
				if (ch[i] == '/' )
				{
					filedir = filepath.substring(0, i); 
					break;
				}
			}

			File f = new File(filedir);

			if (!f.exists())
			{
				f.mkdirs();
			}

			try {
				randomfile = new RandomAccessFile(file,"rw");
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				isOpenSuccess = 0;
			}

			break;	
		default:
			break;
		}	

		return isOpenSuccess;
	}

	/**
	 *@return void.
	 */
	public void fclose() 
	{

		try {
			if ( randomfile != null)
				randomfile.close();

		} catch (IOException e) {

			e.printStackTrace();
		}
		// Clearing the field lets a second fclose pass the null check.
		randomfile = null;

	}

	/**
	 * @param pvBuf the data to write in the file.
	 * @param bufSize the length of the data.
	 * @return the length of writting data .
	 */
	public int fwrite(byte[] pvBuf,int bufSize) 
	{
		try {
			randomfile.write(pvBuf,0,bufSize);

		} catch(Exception e){
			e.printStackTrace();
			// Any exception reports 0 rather than a partial count.
			return 0;
		}

		return bufSize;
	}
	/**
	 * @param b the buffer to read the file data into.
	 * @param bufSize the length of the data.
	 * @return the length of reading data .
	 */
	public int fread(byte[] b,int bufSize) 
	{

		int readSize = 0;

		try {
			// RandomAccessFile.read gives -1 at end of file, passed on unchanged; an IOException
			// gives 0.
			readSize =  randomfile.read(b, 0, bufSize);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch(IOException e)	{
			e.printStackTrace();
			readSize = 0;
		}
		return readSize;
	}
	/**
	 * @param fromwhere the pointer location
	 * @param moveDis the offset to move by
	 * @return the pointer location before seeking.
	 */
	public  int fseek(int fromwhere, int moveDis) 
	{
		/* 
		 * fromwhere  0: from the current position
		 * fromwhere  1: from the start
		 * fromwhere  2: from the end
		 */
		int seekIndex = 0;
		int result = 0;

		try {
			// The position before moving is both the base for mode 0 and the return value.
			// Example: at 100, fseek(0, 20) moves to 120 and returns 100.
			result = (int) randomfile.getFilePointer();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		seekIndex = result;

		// Any other fromwhere leaves seekIndex at the current position, so the pointer does not
		// move.
		if (fromwhere == 0)
		{							 
			seekIndex = seekIndex + moveDis; 		
		}
		else if (fromwhere == 1){
			seekIndex = moveDis;
		}
		else if (fromwhere == 2)
		{
			try {
				seekIndex = (int) randomfile.length() + moveDis;
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		try {
			randomfile.seek(seekIndex);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * @param Leng the length after changing.
	 * @return the length after changing.

	 */
	public int fchsize(int Leng)
	{
		try {
			randomfile.setLength(Leng);

		} catch(IOException e) {
			e.printStackTrace();
		}
		// Leng is returned whether or not setLength succeeded.
		return Leng; 
	}
	/**
	 * @param OldName the file path before changing
	 * @param NewName the file path after changing
	 * @return if the file is renamed successfully,return 1,else return 0.
	 */
	public static int frename(String OldName, String NewName)
	{

		int isSuccess = 1;
		String oldfilepath;
		String newfilepath;

		oldfilepath = libTojavaPath(OldName);
		newfilepath = libTojavaPath(NewName);

		File oldFile = new File(oldfilepath);
		File newFile = new File(newfilepath);

		if (oldFile.renameTo(newFile))
		{
			isSuccess = 1;
		}
		else
		{
			isSuccess = 0;
		}

		return isSuccess;
	}

	/**
	 * 
	 * @param filename delete the file
	 * @return
	 */
	public static int fremove(String filename) 
	{
		String filepath;
		int isDeleteSuccess = 1;
		filepath = libTojavaPath(filename);
		File file = new File(filepath);
		/* if the specified file is a directory,the delete fails */
		if(file.exists())
		{
			if(!file.isDirectory())
			{
				if(file.delete())
				{
					isDeleteSuccess = 1;
				}
				else
				{
					isDeleteSuccess = 0;
				}			
			}		
			else
			{
				isDeleteSuccess = 0;
			}
		}
		// A missing file also returns 1; 0 means a directory or a failed delete.
		return isDeleteSuccess;	
	}

	public static int fexist(String filename)
	{
		String filepath;
		int doesExist = 0;
		filepath = libTojavaPath(filename);
		File file = new File(filepath);
		if(file.exists())
		{
			doesExist = 1;
		}
		return doesExist;
	}


	public static int fmkdir(String dirname) 
	{
		String filepath;
		int isSuccess = 1;
		filepath = libTojavaPath(dirname);
		File file = new File(filepath);

		// An existing path, file or directory, counts as success.
		if (!file.exists())
		{
			if (file.mkdirs())
			{
				isSuccess = 1;
			}
			else
			{
				isSuccess = 0;
			}
		}
		else
		{
			isSuccess = 1;
		}

		return isSuccess;
	}

	public static int frmdir(String dirname) 
	{


		String filepath;
		int isSuccess = 1;
		filepath = libTojavaPath(dirname);
		File file = new File(filepath);

		// Only direct children are deleted, and File.delete fails on a non-empty subdirectory.
		// Returns 0 once a non-empty directory has been processed or an empty one deleted, and 1
		// when the path is not an existing directory or an empty one cannot be deleted.
		if (    file.exists(								
		) && file.isDirectory())
		{
			File[] flist = file.listFiles();
			if (flist.length == 0)
			{
				if (file.delete())
				{
					isSuccess = 0;
				}
			}

			else
			{
				for (int i = 0; i < flist.length; i++)
				{
					flist[i].delete();
				}

				file.delete();
				isSuccess = 0;
			}
		}
		return isSuccess;
	}

	/**
	 * 
	 * @param filename
	 * @return
	 */
	public static int fgetsize(String filename)
	{

		int length = 0;
		String filepath;
		filepath = libTojavaPath(filename);
		File file = new File(filepath);
		if (file.exists(								
		))
		{
			// A missing file reports size 0, the same as an empty one.
			length = (int) file.length();   
		}
		return length;
	}

	@SuppressWarnings("deprecation")
	public static int fgetspace(String pszDisk)
	{
		int space = 0;
		String filepath;
		filepath = libTojavaPath(pszDisk);
		StatFs sf = new StatFs(filepath);
		// The product is computed as long and capped, so a 4 GB volume reports Integer.MAX_VALUE
		// instead of a wrapped int.
		space = (int) Math.min((long) sf.getBlockCount() * sf.getBlockSize(), Integer.MAX_VALUE);
		return space;	
	}

	@SuppressWarnings("deprecation")
	public static int fgetfreespace(String pszDisk)
	{
		int space = 0;
		String filepath;
		filepath = libTojavaPath(pszDisk);
		StatFs sf = new StatFs(filepath);
		// Same cap as fgetspace, applied to the blocks available to the app.
		space = (int) Math.min((long) sf.getAvailableBlocks() * sf.getBlockSize(), Integer.MAX_VALUE);
		return space;

	}

	public static String winToLinuxPath(String file)
	{
		return file.replace('\\', '/');
	}


	public static String linuxToWinPath(String file)
	{
		return file.replace('/', '\\');
	}

	public static String libTojavaPath(String filename)
	{
		String winPath = null;
		String prefix = null;
		String newfilename = null;
		String filepath = null;

		// Separators are normalized first so backslash paths map too.
		winPath = FileClass.winToLinuxPath(filename);
		final boolean hasDollar = winPath.contains("$");

		if (hasDollar)
		{
			// Expects the three-character prefix at index 0 and the '$' at index 3; the name
			// starts at index 4. Example: "fs1$maps/a.dat" becomes the external storage directory
			// plus "/maps/a.dat". A '$' with any other prefix leaves the result null.
			prefix = winPath.substring(0, 3);
			newfilename = winPath.substring(4, winPath.length());

			if (prefix.equals("fs0"))
			{
				filepath = Environment.getDataDirectory().getPath() + "/" + newfilename;
			}
			else if (prefix.equals("fs1"))
			{ 		                               		   		
				filepath =  Environment.getExternalStorageDirectory() + "/" + newfilename;
			}
			else if (prefix.equals("fs2"))
			{
				filepath = Const.context.getFilesDir() + "/tiroscomcn/" + newfilename; 
			}

		}
		else
		{
			// A relative name containing "imagecache" or "vmeshcache" anywhere goes under the
			// cache directory, and any other name under the files directory; both rely on
			// Const.context being set.
			if (winPath.contains("imagecache") || winPath.contains("vmeshcache"))
			{
				filepath = Const.context.getCacheDir() + "/" + winPath;

			}
			else
			{
				filepath = Const.context.getFilesDir() + "/" + winPath;
			}
		} 
		return filepath;

	}

	public static String javaTolibPath(String javafilepath)
	{

		final String defaultfilepath = Const.context.getFilesDir().getPath();
		final String datafilepath = Const.context.getFilesDir().getPath() + "/tiroscomcn";
		final String mapFilePath =  Const.context.getCacheDir().toString();
		final String sdcardfilepath = Environment.getExternalStorageDirectory().getPath();

		String filePath = null;

		// Reverses libTojavaPath by prefix match; external storage becomes "fs1$" plus the
		// remainder, which keeps its leading '/'.
		if (javafilepath.startsWith(sdcardfilepath))
		{
			filePath = "fs1$" + javafilepath.substring(sdcardfilepath.length(), javafilepath.length());
		}
		else
		{

			// Paths no longer than the fs2 directory skip the substring comparisons below, which
			// would throw on a shorter string, and just lose the files-directory prefix.
			if (javafilepath.length() <= datafilepath.length())
			{
				filePath = javafilepath.substring(defaultfilepath.length(), javafilepath.length());
			}
			else if ((javafilepath.substring(0, datafilepath.length()).equals(datafilepath)))
			{
				// The fs2 subdirectory lies inside the files directory, so it must be tested
				// before the plain files-directory case, or it would lose its prefix.
				filePath = "fs2$" + javafilepath.substring(datafilepath.length(), javafilepath.length());

			}
			else if ((javafilepath.substring(0, defaultfilepath.length()).equals(defaultfilepath)))
			{
				filePath = javafilepath.substring(defaultfilepath.length(), javafilepath.length());
			}
			else if ((javafilepath.substring(0, mapFilePath.length()).equals(mapFilePath)))
			{

				filePath = javafilepath.substring(mapFilePath.length(), javafilepath.length());
			}

		}
		// A path under none of the known roots returns null.
		return filePath;
	}

}
