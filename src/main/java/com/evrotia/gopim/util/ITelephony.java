/*
 * Declares the telephony operations carried over Binder by ITelephony$Stub. Each method has one
 * transaction code, assigned by its position in this declaration order, from dialNumber at offset
 * 0 to isVoiceMailAvailable at offset 37.
 */
package com.evrotia.gopim.util;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ITelephony extends IInterface {

	public void dialNumber(String number) throws RemoteException;

	public void callNumber(String number) throws RemoteException;

	public boolean endCall() throws RemoteException;

	/**
	 * The stub receives the flag as an int, where nonzero means true.
	 */
	public boolean setRadioOn(boolean isOpen) throws RemoteException;

	public boolean answerRingingCall() throws RemoteException;

	public void silenceRinger() throws RemoteException;

	public void cancelMissedCallsNotification() throws RemoteException;

	public boolean isOffhook() throws RemoteException;

	public boolean isRinging() throws RemoteException;

	public boolean isIdle() throws RemoteException;

	public boolean isRadioOn() throws RemoteException;

	public boolean isSilent() throws RemoteException;

	public void toggleRadio() throws RemoteException;

	public boolean handlePinMmi(String dialString) throws RemoteException;

	public boolean supplyPin(String pin) throws RemoteException;

	public void disableDataConnectivity() throws RemoteException;

	public boolean setDataEnabled(boolean enabled) throws RemoteException;

	public void enableDataConnectivity() throws RemoteException;

	public void enableVoiceMail() throws RemoteException;

	public void disableLocationUpdates() throws RemoteException;

	/**
	 * The stub passes the int result through unchanged.
	 */
	public int getCallStateForNumber(String number) throws RemoteException;

	public int getCallerIdType(String number) throws RemoteException;

	public boolean isVoiceIdle() throws RemoteException;

	public boolean isVideoCall() throws RemoteException;

	public boolean isTtyEnabled() throws RemoteException;

	/**
	 * May return null, in which case the stub sends a 0 flag instead of a bundle.
	 */
	public Bundle getCellLocationBundle() throws RemoteException;

	/**
	 * Raw list. The stub writes it with writeTypedList, so its elements must be Parcelable, and a
	 * null list is sent as length -1.
	 */
	public List getNeighboringCellInfos() throws RemoteException;

	public int getNetworkType() throws RemoteException;

	public int getPhoneType() throws RemoteException;

	public int getDataState() throws RemoteException;

	public int getDataActivity() throws RemoteException;

	public int getSignalStrength() throws RemoteException;

	public int getSimState() throws RemoteException;

	/**
	 * A null return is sent to the caller as a null string.
	 */
	public String getLine1Number() throws RemoteException;

	public boolean isNetworkRoaming() throws RemoteException;

	public int getCellId() throws RemoteException;

	public int getLac() throws RemoteException;

	public boolean isVoiceMailAvailable() throws RemoteException;

}
