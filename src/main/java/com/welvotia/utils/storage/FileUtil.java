/*
 * Provides static file helpers for Android storage: existence checks, recursive copy and delete,
 * plain text read and write, a byte-order-mark guess at a file's encoding, AES-encrypted string
 * storage, an APK install intent, and icon cache paths. copyDir calls copyFile and recurses into
 * itself, and delete passes to deleteFile or deleteDirectory, which recurses. The encrypted init
 * data goes through writeString and readString on INIT.DAT in the app's private external files
 * directory. getIconSavedFile fills the shared static mRootDir on first use through initDirector
 * and stays null while external storage is not mounted.
 */
package com.welvotia.utils.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.encode.AesUtil;
import com.welvotia.utils.expand.PermissionUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.verify.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class FileUtil {

	public static final String TAG = "FileUtil";

	/**
	 * Set only by initDirector, and only when external storage is mounted; otherwise null, so
	 * getIconSavedFile retries initialisation on each call.
	 */
	private static File mRootDir;

	public static final String DOWNLOAD_DIR = "dalvotor";

	public static final String CACHE_DIR = "cache";

	public static final String INFO_DIR = "/Android/data/dalvotor/";

	/**
	 * Name of the encrypted file written by saveInitData and read by getInitData, both inside the
	 * app's private external files directory.
	 */
	private static final String INIT_DATA = "INIT.DAT";

	/**
	 * 判断文件目录 或 文件是否存在
	 * @param strFile
	 * @return
	 */
	public static boolean getFileExist(String strFile){
		File file = new File(strFile);
		// True for both regular files and directories.
		return file.exists();
	}
	
	/**
	 * 复制文件夹
	 * @param fromFileUrl    原目录
	 * @param toFileUrl      目标目录
	 * @throws IOException
	 */
	public static void copyDir(String fromFileUrl,String toFileUrl) throws IOException {
		// 首先创建目的地文件夹
		File fromFile = new File(fromFileUrl);
		// A missing source returns before anything is created at the destination.
		if (fromFile == null || !fromFile.exists())
			return;
		String[] folder = fromFile.list();
		File toFile = new File(toFileUrl);
		if(!toFile.exists()){
			// mkdirs also creates missing parents, so a nested target works on the first call.
			toFile.mkdirs();
		}
		// Each entry name is appended to both roots, so the copy mirrors the source tree;
		// subdirectories recurse depth-first and regular files go to copyFile.
		for (int i = 0; i < folder.length; i++) {
			if(new File(fromFileUrl+File.separator+folder[i]).isDirectory()){
				copyDir(fromFileUrl + File.separator + folder[i], toFileUrl + File.separator + folder[i]);
			}
			if(new File(fromFileUrl+File.separator+folder[i]).isFile()){
				copyFile(fromFileUrl + File.separator + folder[i], toFileUrl + File.separator + folder[i]);
			}
		}
	}

	public static void copyFile(String fromFileUrl, String toFileUrl)
			throws IOException {
		// Opening the source first means a missing source throws before the destination is
		// touched.
		FileInputStream input = new FileInputStream(new File(fromFileUrl));
		File desFile = new File(toFileUrl);
		// An existing destination is deleted here and recreated by the FileOutputStream below, so
		// no old bytes remain after the copy.
		if(desFile != null && !desFile.exists()){
			desFile.createNewFile();
		}else{
			delete(toFileUrl);
		}
	    FileOutputStream output = new FileOutputStream(desFile);
        FileChannel srcChannel = input.getChannel();
        FileChannel dstChannel = output.getChannel();
        // One transferTo call from position 0 for the full source size copies the whole file.
        srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        input.close();
        output.close();
        srcChannel.close();
        dstChannel.close();
	}

	/**
	 * 删除文件或者目录
	 * @param strFile
	 * @return
	 */
	public static boolean delete(String strFile){
		File file = new File(strFile);
		if(!file.exists())
			return false;
		if(file.isFile())
            return deleteFile(strFile);
		return deleteDirectory(strFile);
	}
	
	/**
	 * 删除单个文件
	 * @param strFile
	 * @return
	 */
	public static boolean deleteFile(String strFile){
		File file = new File(strFile);
		if(file.exists() && file.isFile()){
			return file.delete();
		}
		return false;
	}
	
	/**
	 * 删除文件及目录
	 * @param strFile
	 * @return
	 */
	public static boolean deleteDirectory(String strFile){
		// Adds a trailing separator when one is missing; the recursive calls below pass absolute
		// paths without one.
		if(!strFile.endsWith(File.separator))
			strFile += File.separator;
		File file = new File(strFile);
		if(!(file.exists() && file.isDirectory()))
			return false;
		
		boolean flag = true;
		//获取文件夹下所有文件即目录,并进行增删
		File[] files = file.listFiles();
		// On the first child that cannot be deleted the loop stops, returns false and leaves the
		// directory with whatever children remain.
		for(int i=0; i<files.length; i++){
			if(files[i].isFile()){
				flag = deleteFile(files[i].getAbsolutePath());
				if(!flag)
					break;
			}else if(files[i].isDirectory()){
				flag = deleteDirectory(files[i].getAbsolutePath());
				if(!flag)
					break;
			}
		}
		if(!flag)
			return false;
		// The directory itself is removed last, because File.delete fails on a non-empty
		// directory.
		if(file.delete()){
			return true;
		}
		return false;
	}

	/**
	 * 写数据
	 * @param file
	 * @param str
	 */
	public static void writeInFile(String file, String str){
		File outFile = new File(file);
		if(!outFile.exists()){
			try {
				outFile.createNewFile();
			} catch (IOException e) {
				// A failed creation is only printed; the FileOutputStream below still tries to
				// open the path and may throw.
				e.printStackTrace();
			}
		}
		// Null or empty input produces an empty file rather than an exception.
		if(TextUtils.isEmpty(str))
			str = "";
		// For "abcde" size is 2, giving "ab" and "cde"; writing both halves in order reproduces
		// the whole string.
		int size = str.length()/2;
		String firstHalf = str.substring(0, size);
		String secondHalf = str.substring(size);
		String halves[] = new String[]{firstHalf,secondHalf};
		
		try {
			// FileOutputStream truncates any existing content before the UTF-8 text is written.
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fOut, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw, 10 * 1024);
			for(int i=0; i<halves.length; i++){
				bw.write(halves[i]);
				bw.flush();
			}
			bw.close();
			osw.close();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取文件
	 * @param file
	 * @return
	 */
	public static String readInFile(String file){
		if(!getFileExist(file))
			return null;
		StringBuilder strBuilder = new StringBuilder();
		try {
			// readLine strips line terminators, so "a\nb" comes back as "ab"; FileReader decodes
			// with the platform default charset. On an error the text read so far is returned.
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while((line=br.readLine()) != null)
				strBuilder.append(line);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strBuilder.toString();
	}

	/**
	 * 根据文件头判断编码
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String codeString(String fileName) throws Exception {
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));
		// Combines the first two bytes big-endian: bytes EF BB give 0xefbb, so the result is
		// UTF-8.
		int bom = (bin.read() << 8) + bin.read();
		String code ;
		switch (bom) {
			case 0xefbb:
				code = "UTF-8";
				break;
			case 0xfffe:
				code = "Unicode";
				break;
			case 0xfeff:
				code = "UTF-16BE";
				break;
			default:
				// Any other start, including a file under two bytes where read returns -1 (giving
				// -257), falls back to GBK.
				code = "GBK";
		}
		bin.close();
		return code;
	}

	protected static boolean sdcardAvailable(){
		boolean result = false;
		try{
			// A failure while reading the storage state is treated as not mounted.
			result = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存初始化数据
	 * @param mContext
	 */
	@Deprecated
	public static void saveInitData(Context mContext, String info) {
		String dir = SDCardHelper.getSDCardPrivateFilesDir(mContext, null);
		boolean saved = writeString(mContext, info, dir, INIT_DATA);
		if (!saved)
			LoggerUtil.d("init save data faile");
	}

	
	public static boolean writeString(Context mContext, String str, String dir, String fileName){
		try {
			// Any exception, such as a missing directory, yields false; the encrypted text is
			// written as bytes in the platform default charset and replaces earlier content.
			File file = new File(new File(dir), fileName);
			FileOutputStream fos = new FileOutputStream(file);
			AesUtil aesUtil = new AesUtil();
			str = aesUtil.getEncString(str);
			fos.write(str.getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String readString(Context mContext, String fileName){
		try {
			// Three outcomes: null when storage is not mounted, "" on any exception, otherwise the
			// decrypted content, or "" for an empty file.
			boolean sdcardIsAvailable = sdcardAvailable();
			if (sdcardIsAvailable) {
				// A missing file is created empty first, so the read gives "" instead of throwing.
				createFileIfMissing(fileName);
				FileInputStream fis = new FileInputStream(fileName);
				// The available() count sets the buffer size and one read fills it.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				String str = new String(buffer);
				if (!str.equals("")) {
					AesUtil aesUtil = new AesUtil();
					str = aesUtil.getDesString(str);
				}
				return str;
			}
			return null;
		} catch (Exception e) {
			return "";
		}
	}
	
	private static boolean createFileIfMissing(String fileName){
		try {
			LoggerUtil.d(TAG, "fileName =" + fileName);
			// Keeps everything up to and including the last "/": "/a/b/c.txt" gives "/a/b/".
			String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			File dir = new File(dirName);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(fileName);
			if (!file.exists() && !file.isFile()) {
				file.createNewFile();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false on every path, so it is called only for its side effect of creating the
		// file.
		return false;
	}

	/**
	 * 获取初始化数据
	 * @param mContext
	 */
	@Deprecated
	public static String getInitData(Context mContext) {
		boolean mounted = false;
		// Both branches read the same INIT.DAT in the same directory; they differ only in how the
		// path is joined.
		if (PermissionUtil.checkPermission(mContext, PermissionUtil.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
				mounted = sdcardAvailable();
				if (mounted) {
					File filePath = new File(SDCardHelper.getSDCardPrivateFilesDir(mContext, null), INIT_DATA);
					if (filePath != null && filePath.exists() && filePath.isFile()) {
						return readString(mContext, filePath.getPath());
					} else {
						return "";
					}
				} else {
					LoggerUtil.d("init save data faile no sd");
					return "";
				}
		}
		mounted = sdcardAvailable();
		if (mounted) {
			String path = SDCardHelper.getSDCardPrivateFilesDir(mContext, null) + File.separator + INIT_DATA;
			File file = new File(path);
			if (file != null && file.exists() && file.isFile()) {
				return readString(mContext, path);
			} else {
				return "";
			}
		} else {
			LoggerUtil.d("init save data faile no sd");
			return "";
		}
	}
	
	/**
	 * 调用安装流程
	 * 
	 * @param ctx 当前的Context
	 * @param file 安装包文件
	 */
	public static void installPackage(Context ctx, File file) {
		LoggerUtil.d("安装包 ---> " + file);
		if (ctx != null && file != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			ctx.startActivity(intent);
		}
	}

	/**
	 * 判断sdcard是否存在,存在返回true,反之返回false.
	 */
	public static boolean isMounted() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		return true;
	}

	public static String getFileName(String url) {
		if (StringUtils.isNullOrEmpty(url)) {
			return "";
		}
		// "dir/a.apk" gives "a.apk"; with no separator lastIndexOf returns -1 and the whole string
		// is returned.
		return url.substring(url.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 存放icon 下载地址  路径  SDCard/dalvotor/cache
	 */
	public static File getIconSavedFile(int gameId, String iconName) {
		if (!isMounted() || iconName == null)
			return null;

		// dalvotor 目录不存在就创建
		if (mRootDir == null) {
			initDirector();
			if (mRootDir == null) {
				return null;
			}
		}

		File cacheDir = new File(mRootDir, CACHE_DIR);
		// gameId 7 and iconName "img/a.png" give "_7_a.png" inside the cache directory.
		String name = "_" + gameId + "_"
				+ iconName.substring(iconName.lastIndexOf("/") + 1);
		// Only builds the File; nothing is created on disk here.
		return new File(cacheDir, name);
	}

	/**
	 * 初始化SD卡目录
	 */
	public static void initDirector() {
		LoggerUtil.d("init director");
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			LoggerUtil.d("sdcard not mounted---------------");
			Log.d("wy", "sdcard not mounted -----------");
			return;
		}
		// mkdir creates only this last level, so it relies on the external storage root already
		// existing.
		mRootDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
		if ((mRootDir.exists() && !mRootDir.isFile())
				|| mRootDir.mkdir()) {
			File cacheDir = new File(mRootDir, CACHE_DIR);
			// The cache directory is made only when the root exists as a directory or was just
			// created; a failure is only logged.
			if ((!cacheDir.exists() || cacheDir.isFile()) && !cacheDir.mkdir()) {
				LoggerUtil.d("创建cache目录失败");
			}
		} else {
			LoggerUtil.d("创建douwan目录失败");
		}
	}
}
