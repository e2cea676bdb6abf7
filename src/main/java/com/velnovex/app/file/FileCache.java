/*
 * Builds a list of writable storage roots when first created: the primary external storage, plus
 * mount points parsed from the output of the `mount` command. It then derives image, json, voice,
 * txt and video folder paths under the first root, or under an app data directory when no root was
 * found. A lazily created single instance shares that root list with every caller, and
 * setPublicDirs can later swap unwritable roots for app-specific directories. Bitmaps are saved
 * and loaded by name in the image folder, text is appended to files, and the offline map location
 * is kept in settings preferences with the first root as its fallback.
 */
package com.velnovex.app.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import cn.velnovex.edog.tools.SettingPreferences;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileCache {
	public final static String CTB_DATA_PATH = "/norveren/data/";
	/**
	 * Offline map folder relative to a storage root; setPublicDirs appends it to each root to test
	 * whether that root is writable.
	 */
	public final static String CTB_OFFLINE_PATH = CTB_DATA_PATH+"core/mapnew/";
	public final static String CTB_OFFLINE_PATH_OLD = CTB_DATA_PATH+"core/map/";
	
	/**
	 * Camera folder under the first storage root; the constructor makes sure it exists as a
	 * directory.
	 */
	public final static String DCIM_PATH = "/"+Environment.DIRECTORY_DCIM+"/Camera/";

	// 定义目标文件夹
	public String strImgPath;
	private String strJsonPath;
	private String strVoicePath;
	public String strTxtPath;
	public String strVideoPath;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static FileCache fileCache;

	/**
	 * The list must exist before initSdcard2Paths runs, because that method clears and then fills
	 * it.
	 */
	private FileCache() {
		mSdcard2Paths = new LinkedList<String>();
		
		initSdcard2Paths();
		
		// The root is fixed here, so later changes to the list by setPublicDirs do not move these
		// folder paths.
		String strPathHead = "";
		if (!getValidSdCardPath().equalsIgnoreCase("")) {
			strPathHead = getValidSdCardPath();
		} else {
			strPathHead = "/data/data/cn.velnovex.edog";
		}
		strImgPath = strPathHead + "/norveren/images/";
		strJsonPath = strPathHead + "/norveren/json/";
		strVoicePath = strPathHead + "/norveren/voice/";
		strTxtPath = strPathHead + "/norveren/txt/";
		strVideoPath = strPathHead + "/norveren/video/";
		// With no root found, getValidSdCardPath returns an empty string and this resolves to
		// /DCIM/Camera/ at the filesystem root.
		File file = new File(getValidSdCardPath()+DCIM_PATH);
		if(file.exists()){
			// A plain file occupying the path is removed so that mkdirs can create the directory
			// in its place.
			if(!file.isDirectory()){
				file.delete();
				file.mkdirs();
			}
		}else{
			file.mkdirs();
		}
	}

	/**
	 * The first call runs the mount scan in the constructor; later calls return the same object
	 * and share its path list.
	 */
	public static FileCache getInstance() {
		if (fileCache == null) {
			fileCache = new FileCache();
		}
		return fileCache;
	}

	/**
	 * For each root, this checks whether the offline map folder can be created or, if it already
	 * exists, whether a probe file can be created inside it. A writable root is kept. An
	 * unwritable one is replaced by the first entry of files whose absolute path contains it. For
	 * example, with /storage/sdcard1 unwritable and files holding
	 * /storage/sdcard1/Android/data/x/files, the latter takes its place.
	 */
	public void setPublicDirs(Context context, File[] files) {
		List<String> tempList = new ArrayList<String>();
		// Read before the loop, while the list still holds the original roots, so without a stored
		// preference it equals the original first root.
		String offlinePath = getOfflineDirPath(context);
		String tempPath = "";
		if(files == null || mSdcard2Paths == null){
			return;
		}
		for (int i = 0; i < mSdcard2Paths.size(); i++) {
			String filePath = mSdcard2Paths.get(i);
			File file = new File(filePath,CTB_OFFLINE_PATH);
			if (!file.exists()) {
				boolean isCreatOk = file.mkdirs();
				if(!isCreatOk){
					String path = filter(files, filePath);
					
					if (offlinePath.equals(filePath)) {
						tempPath = path;
					}
					tempList.add(path);
				}else {
					tempList.add(filePath);
				}
			} else {
				// The probe file is named after the current time in milliseconds and is deleted
				// once creation succeeds.
				File tempFile = new File(file,System.currentTimeMillis()+".text");
				boolean isCreatOk = false;
				try {
					isCreatOk = tempFile.createNewFile();
					if(isCreatOk){
						tempList.add(filePath);
						tempFile.delete();
					}else{
						String path = filter(files, filePath);
						if (offlinePath.equals(filePath)) {
							tempPath = path;
						}
						tempList.add(path);
					}
				} catch (IOException e) {
					String path = filter(files, filePath);
					if (offlinePath.equals(filePath)) {
						tempPath = path;
					}
					tempList.add(path);
				}
			}
		}
		// Only an already stored location is overwritten; without one, getOfflineDirPath falls
		// back to the first list entry anyway.
		if (!TextUtils.isEmpty(tempPath) && hasSetOfflinePath(context)) {
			setOfflineDirPath(context, tempPath);
		}
		
		
		// The list is updated in place, so the read-only view returned by getValidPathList shows
		// the new entries.
		mSdcard2Paths.clear();
		mSdcard2Paths.addAll(tempList);
	}

	/**
	 * Returns the absolute path of the first non-null file whose path contains path as a
	 * substring, or path itself when none match or files is null.
	 */
	private String filter(File[] files, String path) {
		String outPath = path;
		if (files != null) {
			for (File newFile : files) {
				if (newFile != null && newFile.getAbsolutePath().contains(path)) {
					outPath = newFile.getAbsolutePath();
					break;
				}
			}
		}
		return outPath;
	}
	/**
	 * Image and video folders get a .nomedia directory, which mkdirs creates together with its
	 * parent; the other three folders are created directly.
	 */
	public void makeDirs() {
		File imgFileNomediaDirs = new File(strImgPath+".nomedia/");
		File jsonFileDirs = new File(strJsonPath);
		File voiceFileDirs = new File(strVoicePath);
		File txtFileDirs = new File(strTxtPath);
		File strVideoDirs = new File(strVideoPath+".nomedia/");

		if (!imgFileNomediaDirs.exists()) {
			imgFileNomediaDirs.mkdirs();
		}
		if (!jsonFileDirs.exists()) {
			jsonFileDirs.mkdirs();
		}
		if (!voiceFileDirs.exists()) {
			voiceFileDirs.mkdirs();
		}
		if (!txtFileDirs.exists()) {
			txtFileDirs.mkdirs();
		}
		if (!strVideoDirs.exists()) {
			strVideoDirs.mkdirs();
		}
	}

	/**
	 * Any existing file is removed first; true is returned whatever writeToFile reports.
	 */
	public boolean saveBmpDataByName(String bmpName, Bitmap bmp) {
		File imgFileDirs = new File(strImgPath);
		if (!imgFileDirs.exists()) {
			imgFileDirs.mkdirs();
		}
		File fImg = new File(strImgPath + bmpName);
		if (fImg.exists()) {
			fImg.delete();
		}
		writeToFile(bmp, fImg);
		return true;
	}



	/**
	 * An existing file with this name is kept as is, and the bitmap is written only when the file
	 * is absent.
	 */
	public boolean saveCarBmpDataByName(String bmpName, Bitmap bmp){
		File imgFileDirs = new File(strImgPath);
		if(!imgFileDirs.exists()){
			imgFileDirs.mkdirs();
		}
		File fImg = new File(strImgPath+bmpName);

		if(!fImg.exists()){
			writeToFile(bmp, fImg);
		}
		return true;
	}

	public Bitmap getBmp(String imgurl) {
		String imgName = imgurl.substring(imgurl.lastIndexOf('/') + 2,
				imgurl.length());
		File imgFile = new File(strImgPath + imgName);
		FileInputStream fis = null;
		Bitmap bitmap = null;
		if (imgFile.exists()) {
			try {
				fis = new FileInputStream(imgFile);
				// decodeStream returns null for data it cannot decode; a missing file or an
				// exception also yields null.
				bitmap = BitmapFactory.decodeStream(fis);
				if (fis != null) {
					fis.close();
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.v("提醒", "要请求的图片文件不存在");
		}
		return null;
	}

	/**
	 * Same as getBmp but uses the given name unchanged.
	 */
	public Bitmap getBmpByName(String bmpName) {

		File imgFile = new File(strImgPath + bmpName);
		FileInputStream fis = null;
		Bitmap bitmap = null;
		if (imgFile.exists()) {
			try {
				fis = new FileInputStream(imgFile);
				bitmap = BitmapFactory.decodeStream(fis);
				if (fis != null) {
					fis.close();
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Log.v("提醒", "要请求的图片文件不存在");
		}
		return null;
	}

	private boolean writeToFile(Bitmap bmp, File file) {
		if (file.exists()) {
			file.delete();
		}
		// Because ".png" is always appended, fileEx is always ".png" and the PNG branch runs; for
		// example "car.jpg" becomes "car.jpg.png", giving ".png". The file on disk keeps its
		// original name.
		String name = file.getName() + ".png";
		String fileEx = name.substring(name.lastIndexOf('.'), name.length());
		FileOutputStream fos = null;
		boolean written = true;
		try {
			fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			if (null != bmp) {
				if (".JPEG".equalsIgnoreCase(fileEx)
						|| ".JPG".equalsIgnoreCase(fileEx)) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					written = true;
				} else if (".PNG".equalsIgnoreCase(fileEx)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
					written = true;
				}
			} else {
				// Opening the stream has already created an empty file, so a null bitmap leaves
				// nothing behind and returns false.
				file.delete();
				bos.close();
				written = false;
			}
		} catch (FileNotFoundException e) {
			written = false;
			e.printStackTrace();
		} catch (IOException e) {
			written = false;
			file.delete();
			e.printStackTrace();
		} finally {
			// If the final close fails, the file is deleted but written keeps its earlier value.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					file.delete();
					e.printStackTrace();
					Log.v("错误", "图片写入缓存文件错误");
				}
			}
		}

		return written;
	}

	/**
	 * Deletes the direct entries of the image and json folders and counts each one that is gone
	 * afterwards. It returns 1 only when every listed entry was counted. For example, 3 images
	 * with one failed delete give 2 of 3, so it returns 0. A missing folder lists as null, counts
	 * as 0 of 0, and still allows 1.
	 */
	public int clearAllData() {
		int delImgIndex = 0;
		int imgFilesLen = 0;
		int delTxtIndex = 0;
		int txtFilesLen = 0;
		File imgDir = new File(strImgPath);
		File txtDir = new File(strJsonPath);

		File[] imgFiles = imgDir.listFiles();
		File[] txtFiles = txtDir.listFiles();
		imgFilesLen = imgFiles == null ? 0 : imgFiles.length;
		txtFilesLen = txtFiles == null ? 0 : txtFiles.length;
		for (int i = 0; i < imgFilesLen; i++) {
			if (!imgFiles[i].exists()) {
				delImgIndex = delImgIndex + 1;
			} else {
				boolean deleted = imgFiles[i].delete();
				if (deleted == true) {
					delImgIndex = delImgIndex + 1;
				}
			}
		}
		for (int i = 0; i < txtFilesLen; i++) {
			if (!txtFiles[i].exists()) {
				delTxtIndex = delTxtIndex + 1;
			} else {
				boolean deleted = txtFiles[i].delete();
				if (deleted == true) {
					delTxtIndex = delTxtIndex + 1;
				}
			}
		}
		if (delImgIndex == imgFilesLen && delTxtIndex == txtFilesLen) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Appends the string's bytes, in the platform default charset, to file. The txt folder is
	 * created first even though file may lie elsewhere. Errors are printed, and the same file is
	 * returned in either case.
	 */
	public File getFileFromBytes(String strContent, File file) {
		BufferedOutputStream stream = null;
		byte[] bytes = strContent.getBytes();
		try {
			File strTxtDirs = new File(strTxtPath);
			if (!strTxtDirs.exists()) {
				strTxtDirs.mkdirs();
			}
			FileOutputStream fstream = new FileOutputStream(file, true);
			stream = new BufferedOutputStream(fstream);
			stream.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}
	
	
	/**
	 * Folder name looked for under each root by getBaiduMapSdkPath.
	 */
	private static final String BAIDU_MAP_SDK_PATH = "/BaiduMapSDK";
	/**
	 * Ordered storage roots; the first is the primary external storage when it is mounted and
	 * writable, and it backs getValidSdCardPath and the offline path fallback.
	 */
	private List<String> mSdcard2Paths;
	private void initSdcard2Paths() {
		String extFileStatus = android.os.Environment.getExternalStorageState();
		File extFile = android.os.Environment.getExternalStorageDirectory();
		mSdcard2Paths.clear();
		if (extFileStatus.endsWith(android.os.Environment.MEDIA_MOUNTED) 
				&& extFile.exists() 
				&& extFile.isDirectory() 
				&& extFile.canWrite()) {
			mSdcard2Paths.add(extFile.getAbsolutePath());
		}
		Runtime runtime = null;
		String line=null;
		StringBuilder sbf = new StringBuilder();
		try {
			runtime = Runtime.getRuntime();
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				// Each line is kept only if it mentions fat, fuse or storage and none of uicc0,
				// secure, asec, firmware, shell, obb, legacy or data.
				sbf.append(line).append("\n");
				// 将常见的linux分区过滤掉
				if(!(line.contains("fat") || line.contains("fuse") 
						|| line.contains("storage")) 
						|| line.contains("uicc0")
						|| line.contains("secure")
						|| line.contains("asec")
						|| line.contains("firmware")
						|| line.contains("shell")
						|| line.contains("obb")
						|| line.contains("legacy")
						|| line.contains("data")){
					continue;
				}
				boolean isContinue = false;
				//检查一下这个字符串里面有没有排除条件内的字符串
				String whiteStrings[] = new String[]{"data","Data"};
				//将字符串分割成字符串数组
				String infos[] = line.split(" ");
				//如果字符串数组长度<2,那么说明没有获取到sdcard路径
				if(infos.length<2){
					continue;
				}
				// Lines are split on single spaces, and the second field is the mount point:
				// "/dev/block/vold/179:65 /storage/sdcard1 vfat rw" gives /storage/sdcard1.
				String address = infos[1];
				for(String whiteStr : whiteStrings){
					if(address.contains(whiteStr)){
						isContinue = true;
						break;
					}
				}
				// Rejects mount points containing data or Data, and tokens without a slash.
				if(isContinue||!address.contains("/")){
					continue;
				}
				//创建File对象，判断是否存在这个文件夹
				File file = new File(address);
				//如果这个文件夹不存在，或者不是目录，或者目录没有写权限，也排除
				if((!file.exists())||(!file.isDirectory())||(!file.canWrite())){
					continue;
				}
				// Total size is block count times block size; a StatFs failure leaves 0 and the
				// mount is skipped.
				long dirSize = 0;
				try{
					StatFs statFs = new StatFs(address);
					long count = statFs.getBlockCount();
					long size = statFs.getBlockSize();
					dirSize = count * size;
				}catch(Exception e){
				}
				if (dirSize == 0) {
					continue;
				}
				//排除主设备重名
				if(address.equals(extFile.getAbsolutePath())){
					continue;
				}
				//排除重复路径设备
				if(!mSdcard2Paths.contains(address)){
					mSdcard2Paths.add(address);
				}
			}
			is.close();
			isr.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First root, or an empty string when no root was found.
	 */
	public String getValidSdCardPath() {
		return mSdcard2Paths.size() != 0 ?  mSdcard2Paths.get(0): "";
	}

	//路径是否存在
	public boolean isExsitsPath(String filePath) {
		// Creates the directory when missing, then reports true only for an existing, writable
		// directory.
		File f = new File(filePath);
		if(!f.exists() )
		{
			f.mkdirs();
		}
		if (f.exists() && f.isDirectory() && f.canWrite()) {
			return true;
		} else {
			return false;
		}
	}

	//地图SDK资源路径
	public String getBaiduMapSdkPath() {
		// Returns the first root that already holds the map SDK folder, or an empty string when
		// none does.
		String path = "";
		for (String sdCardPath : mSdcard2Paths) {
			path = sdCardPath + BAIDU_MAP_SDK_PATH;
			if (isExsitsDir(path)) {
				return path;
			}
		}
		return "";
	}
	private boolean isExsitsDir(String path) {
		File f = new File(path);
		return f.isDirectory();
	}

	/**
	 * Uses the stored location when it is non-empty, otherwise the first root.
	 */
	public String getOfflineDirPath(Context context) {
		return hasSetOfflinePath(context) ?
				SettingPreferences.getSetStringValue(context, "offlinemap_storagelocation")
				: getValidSdCardPath();
	}

	@SuppressLint("NewApi")
	public void setOfflineDirPath(Context context, String offlinePath) {
		SettingPreferences.setSettingValue(context, "offlinemap_storagelocation", offlinePath);
	}

	/**
	 * Uses a separate key from the active offline location; only this getter and its setter touch
	 * it.
	 */
	public String getDelOfflinePath(Context context) {
		return SettingPreferences.getSetStringValue(context, "deleted_offlinemap_storagelocation");
	}

	public void setDelOfflinePath(Context context, String offlinePath) {
		SettingPreferences.setSettingValue(context, "deleted_offlinemap_storagelocation", offlinePath);
	}
	public boolean hasSetOfflinePath(Context context) {
		return !TextUtils.isEmpty(SettingPreferences.getSetStringValue(context, "offlinemap_storagelocation"));
	}

	public int getStorageLocationSize() {
		return mSdcard2Paths.size();
	}

	/**
	 * A read-only live view, so it reflects later changes made by setPublicDirs.
	 */
	public List<String> getValidPathList() {
		return Collections.unmodifiableList(mSdcard2Paths);
	}
}
