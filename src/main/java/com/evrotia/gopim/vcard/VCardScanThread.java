/*
 * Finds readable .vcf files under a root directory on a worker thread and publishes them in the
 * static list scannedFiles, which is also exposed as foundFiles. run holds a wake lock, clears the
 * list and walks the tree depth first. It then sends message 1017 to the handler, if one was
 * given, even when the walk threw. Canonical paths are recorded, so a file or directory reached
 * twice through links is handled only once.
 */
package com.evrotia.gopim.vcard;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.evrotia.gopim.main.GOPimApp;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * @ClassName: VCardScanThread
 * @Function: 从指定的根目录下递归遍历所有的.vcf文件
 */
public class VCardScanThread extends Thread{
	//文件扩展名
	public static final String VCF_ENDS_WITH = ".vcf";
	
	private File rootDir;
	
	private Set visitedPaths;
	
	private Handler handler;
	
	//扫描到的文件
	public static List scannedFiles = new Vector();

	/** The same list under the name the settings screen reads. */
	public static final List foundFiles = scannedFiles;
	
	//导入文件大小
	public static final int IMPORT_FILE_SIZE = 25 * 10 * 1024;
	
	//wakelock
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * 
	 * @param rootDir根目录
	 * @param handler执行扫描结束后，需要向谁发送信息
	 */
	public VCardScanThread(File rootDir, Handler handler){
		this.handler = handler;
		init(rootDir);
	}
	
	/**
	 * 初始化方法
	 * 
	 * @param rootDir 根目录文件对象
	 */
	public void init(File rootDir) {
		
		setName("VCardScanThread");
		
		this.rootDir = rootDir;
		// Created fresh in init, so calling init again forgets every path already visited.
		visitedPaths = new HashSet();
		
		//用于唤醒/休眠cpu
		PowerManager powerManager = (PowerManager) GOPimApp.getInstances().getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"VCardScanThread");
	}

	@Override
	public void run() {
		
		try {
			//获取wakelock，防止扫描的时候，cpu休眠
			wakeLock.acquire();
			
			scannedFiles.clear();
			//开始递归扫描
			scanDirectory(rootDir);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wakeLock.release();
		}
		
		if (handler != null) {
			handler.sendEmptyMessage(1017);
		}
	}
	
	/**
	 * 递归扫描所有".vcf"文件
	 * 
	 * @param directory
	 * @throws IOException
	 */
	private void scanDirectory(File directory) throws IOException {
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				// The canonical form resolves links and . or .. parts, so two routes to the same
				// file share one key.
				String canonicalPath = child.getCanonicalPath();
				if (visitedPaths.contains(canonicalPath)) {
					continue;
				}
				visitedPaths.add(canonicalPath);
				if (child.isDirectory()) {
					scanDirectory(child);
					continue;
				}
				// The extension check ignores case, so for example CONTACTS.VCF is found. Files
				// that cannot be read are left out.
				if (canonicalPath.toLowerCase().endsWith(VCF_ENDS_WITH)) {
					if (child.canRead()) {
						String name = child.getName();
						VCardFile vcf = new VCardFile(name, canonicalPath, child.lastModified());
						scannedFiles.add(vcf);
					}
				}
			}
		}
	}
}
