/*
 * Imports contacts from a list of vCard files on a worker thread. run holds a wake lock and passes
 * each file's path to importPath. importPath streams files larger than IMPORT_FILE_SIZE one card
 * at a time and parses smaller files whole. Each parsed card becomes a ContactDetail with source
 * type 4 and one account built from setAccountName and setAccountType, and is saved through the
 * contact data manager. Call setProgressDialog or attachDialog before start. After each file,
 * message 1019 carries the import count to the handler.
 */
package com.evrotia.gopim.vcard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.model.detail.AccountEntry;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.lib.pim.vcard.data.VCardDataBuilder;
import com.evrotia.lib.pim.vcard.data.VCardNode;
import com.evrotia.lib.pim.vcard.data.parse.VCardException;
import com.evrotia.lib.pim.vcard.data.parse.VCardParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: VCardImportThread
 * @Function: vcard导入线程
 */
public class VCardImportThread extends Thread {

	//要导入的文件
	private List vcardFiles = null;
	
	//成功导入的联系人数目
	private int importedCount;

	private FragmentManager fragmentManager;

	private String accountName = null;

	private String accountType = null;

	//用于渲染导入进度条
	private ProgressDialog2 progressDialog;
	
	//wakelock
	private PowerManager.WakeLock wakeLock;

	//发送导入结果的handler
	private Handler handler = null;

	//是否取消导入
	private boolean cancelled;

	public VCardImportThread(List vcardFiles, Handler handler) {

		this.vcardFiles = vcardFiles;

		this.handler = handler;

		//初始化数目为0
		importedCount = 0;
		
		initWakeLock();
	}

	private void initWakeLock() {
		//用于唤醒/休眠cpu
		PowerManager powerManager = (PowerManager) GOPimApp.getInstances().getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"ImportVCardThread");
	}

	@Override
	public void run() {

		//获取wakelock，防止cpu休眠
		wakeLock.acquire();
		
		try {
			if (vcardFiles != null) {
				// Files are imported one after another. importPath catches failures, so one bad
				// file does not stop the rest, and its boolean result is not used.
				for (Object obj : vcardFiles) {
					VCardFile vcf = (VCardFile) obj;
					importPath(vcf.getPath());
				}
			}
		} finally {
			wakeLock.release();
		}
	}

	/**
	 * 导入给定路径的vcf文件
	 * 
	 * @param path
	 */
	private boolean importPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				//大于250K的vcf使用big file的方式导入
				if (file.length() > VCardScanThread.IMPORT_FILE_SIZE) {
					Log.i("ImportVCardThread", "import big file");
					return importBigFile(file);
				} else {
					Log.i("ImportVCardThread", "import small file");
					return importSmallFile(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean importBigFile(File file) throws VCardException, IOException {
		boolean success = false;
		//统计vcard的个数，用于渲染进度条
		int count = countVCards(file);
		showProgress(count);
		//标志正在导入，解析合并的时候，不允许用户点击按钮
		ContactDataManager.getInstance().setSyncing();
		BufferedReader reader = null;
		try {
		//使用流的方式按行读入vcard并解析
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String line = null;
		boolean isParse = false;
		StringBuffer vcardBuffer = new StringBuffer();
		cancelled = false;

		while ((line = reader.readLine()) != null) {
			//如果取消导入
			if(cancelled) {
				break;
			}
			
			// 见到一个"BEGIN:VCARD"，保存一个完整的vcard开始
			if (line.contains("BEGIN:VCARD")) {

				isParse = true;
				// A new BEGIN line clears any unfinished card text, so a card that never reaches
				// its END line is dropped.
				vcardBuffer.delete(0, vcardBuffer.length());
			}

			// 保存正在读取的vcard文本
			if (isParse) {
				vcardBuffer.append(line + "\n");
			}
			
			// END is tested after the append, so the END line itself is part of the text sent to
			// the parser.
			if (line.contains("END:VCARD")) {

				isParse = false;

				// 如果没有得到有效数据，重置标示
				if (vcardBuffer.length() < 1) {
					continue;
				}

				VCardParser parser = new VCardParser();
				VCardDataBuilder holder = new VCardDataBuilder();
				boolean parse_result = parser.parse(vcardBuffer.toString(), "UTF-8", holder);
				//如果parse的结果为false，就直接忽略这条数据，直接读取下一条数据
				if (!parse_result) {
					continue;
				}
				//如果解析到的vcard对象为null或者里面保存的list为null，忽略这个vcard
				if (holder == null || holder.cards == null) {
					continue;
				}
				// Only the first card the builder collected from this one-card buffer is used.
				ContactDetail _detail = ContactDetail.fromCard(
						(VCardNode) holder.cards.get(0),
						0);
				_detail.sourceType = 4;
				AccountEntry account = new AccountEntry();
				account.accountName = accountName;
				account.accountType = accountType;
				_detail.accounts = new ArrayList();
				// 此处为什么将手机账号设置为导入的
				account.sourceType = _detail.sourceType;
				_detail.accounts.add(account);
				//调用manager保存联系人
				boolean isSaveSuccessful = ContactDataManager.getInstance().saveContactDetail(
						_detail);
				if (isSaveSuccessful) {
					importedCount += 1;
				}
				//更新进度
				progressDialog.incrementProgress(1);
				yield();
			}
		}
		} finally {
		// 结束等待
		progressDialog.setCancelAllowed(true);
		progressDialog.dismiss();
		ContactDataManager.getInstance().setContactsChanged(Boolean.valueOf(true));
		notifyResult();
		if (reader != null) {
			reader.close();
		}
		}

		if (importedCount != 0) {
			success = true;
		}
		return success;
	}
	
	/**
	 * 统计file包含的vcard的数量
	 * 
	 * @param file
	 * @return
	 */
	private int countVCards(File file) {
		// Counts END lines that close an open BEGIN. For example, the lines BEGIN, END, END count
		// as 1. If the file cannot be opened the result is 0, and a read error keeps the count
		// reached so far.
		int result = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (reader == null) {
			return 0;
		}
		try {
			String line = null;
			//标志是否正在分析VCard
			boolean analyzing = false;
			while ((line = reader.readLine()) != null) {
				if (line.contains("BEGIN:VCARD")) {
					analyzing = true;
				}

				if (line.contains("END:VCARD")) {
					if (analyzing) {
						result = result + 1;
					}
					analyzing = false;
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 导入给定的file文件
	 * 
	 * @return
	 */
	private boolean importSmallFile(File file) {

		boolean success = false;
		List vCardList = null;
		vCardList = parseVCards(file);

		// An unreadable file, an empty one or one that yields no cards returns here, before the
		// dialog is shown and without a 1019 message.
		if (vCardList == null || vCardList.size() < 1) {
			return false;
		}

		showProgress(vCardList.size());
		//标志正在导入，解析合并的时候，不允许用户点击按钮
		ContactDataManager.getInstance().setSyncing();
		try {
		cancelled = false;
		for (Object obj : vCardList) {
			//如果取消导入
			if(cancelled) {
				break;
			}

			VCardNode item = (VCardNode) obj;

			// Each card gets the same source type and account handling as in the streaming path.
			ContactDetail _detail = ContactDetail.fromCard(item, 0);
			_detail.sourceType = 4;
			AccountEntry account = new AccountEntry();
			account.accountName = accountName;
			account.accountType = accountType;
			_detail.accounts = new ArrayList();
			// 此处为什么将手机账号设置为导入的
			account.sourceType = _detail.sourceType;
			_detail.accounts.add(account);

			// 调用manager保存联系人
			boolean isSaveSuccessful = ContactDataManager.getInstance().saveContactDetail(
					_detail);

			if (isSaveSuccessful) {
				importedCount += 1;
			}
			progressDialog.incrementProgress(1);
			yield();
		}
		} finally {
		// 结束等待
		progressDialog.setCancelAllowed(true);
		progressDialog.dismiss();
		ContactDataManager.getInstance().setContactsChanged(Boolean.valueOf(true));
		notifyResult();
		}

		if (importedCount != 0) {
			success = true;
		}
		return success;
	}

	private List parseVCards(File file) {

		List cards = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (reader == null) {
			return null;
		}
		// This path holds the whole file in memory, which is why importPath sends only files up to
		// IMPORT_FILE_SIZE here.
		StringBuffer multiCards = new StringBuffer();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				multiCards.append(line + "\n");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (multiCards.length() >= 1) {
			VCardParser parser = new VCardParser();
			VCardDataBuilder holder = new VCardDataBuilder();
			try {
				boolean parse_result = parser.parse(multiCards.toString(), "UTF-8", holder);
				if (!parse_result) {
					try {
						throw new VCardException("Could not parse vCard file: " + file.getName());
					} catch (VCardException e) {
						e.printStackTrace();
					}
				}
			} catch (VCardException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 解析出错时仍取已解析出的结果
			cards = holder.cards;
		}
		return cards;
	}
	
	/**
	 * Called once per file, so the dialog is shown again with a fresh maximum for each file. For
	 * example, 120 cards gives a bar from 0 to 120.
	 */
	public void showProgress(int vcardCount) {
		progressDialog.setMax(vcardCount);
		progressDialog.setCancelAllowed(false);
		progressDialog.setProgress(0);
		progressDialog.show(fragmentManager, "");
	}

	public void setProgressDialog(ProgressDialog2 dialog, ProgressDialogCallback callback, FragmentManager manager) {
		this.progressDialog = dialog;
		this.progressDialog.setCallback(callback);
		fragmentManager = manager;
	}

	public void attachDialog(ProgressDialog2 dialog, ProgressDialogCallback callback, FragmentManager manager) {
		setProgressDialog(dialog, callback, manager);
	}

	public void notifyResult() {
		Message message = new Message();
		// Holds the total for all files handled so far in this run, not just the latest file.
		message.arg1 = importedCount;
		message.what = 1019;
		handler.sendMessage(message);
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
