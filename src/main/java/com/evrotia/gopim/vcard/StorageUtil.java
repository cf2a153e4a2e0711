/*
 * Builds paths on external storage. getBackupFilePath makes the GOPim/backup folder under the
 * storage root and returns a new .vcf file name in it, and getSdCardPath returns the same value.
 * getExternalStorageRoot returns the root only when storage is mounted and the root is an
 * existing, readable directory. The methods return null when storage is not mounted, and
 * getExternalStorageRoot also returns null when the root fails its checks.
 */
package com.evrotia.gopim.vcard;

import android.os.Environment;

import java.io.File;

/**
 * 
 * @ClassName: StorageUtil
 * @Function: 存储相关工具类
 */
public class StorageUtil {

	/**
	 * 默认的备份文件路径
	 * @return
	 */
	public static String getBackupFilePath() {
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//sdcard/
			String gopimPath = Environment.getExternalStorageDirectory() + "/";
			//sdcard/GOPim/
			gopimPath += "GOPim/";
			//sdcard/GOPim/backup/
			gopimPath += "backup/";
			//创建文件夹
			File backupFile = new File(gopimPath);
			if (!backupFile.exists()) {
				backupFile.mkdirs();
			}
			//sdcard/GOPim/backup/GOPim_时间戳.vcf
			path = gopimPath + "GOPim_" + System.currentTimeMillis() + ".vcf";
		}
		return path;
	}
	
	public static String getSdCardPath() {
		return getBackupFilePath();
	}

	/**
	 * 获取存储卡根目录文件夹，不存在则返回null
	 * @return
	 */
	public static File getExternalStorageRoot() {
		File ext_root = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ext_root = Environment.getExternalStorageDirectory();
			if (!ext_root.exists() || !ext_root.isDirectory() || !ext_root.canRead()) { // 不存在或不可读
				return null;
			}
		}
		return ext_root;
	}
}
