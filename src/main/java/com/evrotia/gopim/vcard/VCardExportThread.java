/*
 * Writes every contact in the contact list into one UTF-8 vCard file on a worker thread and shows
 * progress in a dialog. Call setProgressDialog or init before start, because run uses the dialog
 * and the fragment manager directly. While run composes each contact's ContactDetail, it holds a
 * wake lock and keeps the contact manager read-locked. Its finally block unlocks the manager,
 * releases the wake lock, posts message 1018 with the exported count to the handler and dismisses
 * the dialog. Another thread can call setCancelled to stop the export between contacts.
 */
package com.evrotia.gopim.vcard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.view.ProgressDialog2;
import com.evrotia.gopim.model.detail.ContactDetail;
import com.evrotia.gopim.callback.ProgressDialogCallback;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.GOPimApp;
import com.evrotia.lib.pim.vcard.data.parse.VCardComposer;
import com.evrotia.lib.pim.vcard.data.parse.VCardException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 
 * @ClassName: VCardExportThread
 * @Function: 导出联系人到vcard的线程
 */
public class VCardExportThread extends Thread {
	
	private FragmentManager fragmentManager;
	
	private ProgressDialog2 progressDialog;
	
	private PowerManager.WakeLock wakeLock;
	
	private int exportedCount;
	
	//线程是否被取消执行导出
	private volatile boolean cancelled = false;
	
	//保存路径
	private String filePath = null;
	
	//发送导出结果的handler
	private Handler handler;
	
	private ArrayList contacts = null;
	
	public VCardExportThread(String filePath, Handler handler) {
		
		this.handler = handler;
		
		exportedCount = 0;
		
		setName("ExportThread");
		
		this.filePath = filePath;
		
		PowerManager powerManager = (PowerManager) GOPimApp.getInstances().getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the CPU awake and the screen dimmed during the export.
		// ON_AFTER_RELEASE resets the user-activity timer on release, so the screen stays on
		// briefly afterwards.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"ExportThread");
	}

	@Override
	public void run() {
		
		wakeLock.acquire();
		
		// Clears any cancel request left from before, so a new run starts exporting.
		cancelled = false;
		
		VCardComposer vcard_compoere = null;
		OutputStreamWriter writer = null;
		
		try {
			try {
				writer = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// If the file cannot be opened, run returns here, but the finally block still
				// unlocks the manager, releases the wake lock and reports 0 exported.
				return;
			}
			
			vcard_compoere = new VCardComposer();
			
			ContactDataManager.getInstance().getContactManager().setReadLocked(true);
			//开始导出
			contacts = ContactDataManager.getInstance().getContactList();
			progressDialog.setProgress(0);
			// The maximum is the full list size. Only contacts that have a detail and compose
			// without error advance the bar, so it can stop short of the maximum.
			progressDialog.setMax(contacts.size());
			progressDialog.setCancelAllowed(true);
			progressDialog.show(fragmentManager, "");
			
			//标志正在备份，不允许用户多次点击备份
			ContactDataManager.getInstance().setSyncing();
			
			for (Object obj : contacts) {
				ContactData c = (ContactData) obj;
				if(cancelled){
					break;
				}
				ContactDetail detail = ContactDataManager.getInstance().getContactManager().getContactDetail(c.contactId);
				if (detail != null) {
					
					String vcard = null;
					try {
						vcard = vcard_compoere.composeEntry(detail, 2);
					} catch (VCardException e) {
						Log.e("ExportThread", e.toString());
						e.printStackTrace();
						// A contact that fails to compose is skipped entirely: no newline is
						// written, the bar does not move and the count does not change.
						continue;
					}
					
					if (vcard != null) {
						writer.write(vcard);
					}
					// The separating newline is written even when the composer returned null.
					writer.write("\n");
					progressDialog.incrementProgress(1);
					exportedCount++;
					yield();
				}
			}
			writer.close();
		} catch (IOException ex) {
			Log.e("ExportThread", ex.toString());
			ex.printStackTrace();
		} finally {
			
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ContactDataManager.getInstance().getContactManager().setReadLocked(false);
			wakeLock.release();
			
			try{
				Message msg = new Message();
				msg.arg1 = exportedCount;
				msg.what = 1018;
				// what 1018 marks an export result and arg1 carries the number of contacts
				// written, for example 40 out of 42 when two failed to compose.
				handler.sendMessage(msg);
				progressDialog.dismiss();
				// This block is wrapped in a catch so a failure to message, dismiss or flag a
				// change does not escape the thread.
				ContactDataManager.getInstance().setContactsChanged(Boolean.valueOf(true));
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	
	public void setProgressDialog(ProgressDialog2 progressDialog, ProgressDialogCallback callback, FragmentManager manager){
		this.progressDialog = progressDialog;
		progressDialog.setCallback(callback);
		fragmentManager = manager;
	}
	
	public void init(ProgressDialog2 progressDialog, ProgressDialogCallback callback, FragmentManager manager){
		setProgressDialog(progressDialog, callback, manager);
	}

	/**
	 * Only sets the flag that run checks before each contact, so the contact being written still
	 * finishes.
	 */
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
