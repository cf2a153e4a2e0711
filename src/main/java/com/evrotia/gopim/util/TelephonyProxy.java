package com.evrotia.gopim.util;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Client side of ITelephony: writes each call into a parcel in the order ITelephony$Stub reads
 * it, sends it with that method's transaction code and reads the reply back.
 */
class TelephonyProxy implements ITelephony {

	private static final String DESCRIPTOR = "com.evrotia.gopim.util.ITelephony";

	private final IBinder remote;

	TelephonyProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void dialNumber(String number) throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_dial, number).recycle();
	}

	@Override
	public void callNumber(String number) throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_call, number).recycle();
	}

	@Override
	public boolean endCall() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_endCall)) != 0;
	}

	@Override
	public boolean setRadioOn(boolean isOpen) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_setRadio, isOpen)) != 0;
	}

	@Override
	public boolean answerRingingCall() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_answerRingingCall)) != 0;
	}

	@Override
	public void silenceRinger() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_silenceRinger).recycle();
	}

	@Override
	public void cancelMissedCallsNotification() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_cancelMissedCallsNotification).recycle();
	}

	@Override
	public boolean isOffhook() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isOffhook)) != 0;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isRinging)) != 0;
	}

	@Override
	public boolean isIdle() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isIdle)) != 0;
	}

	@Override
	public boolean isRadioOn() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isRadioOn)) != 0;
	}

	@Override
	public boolean isSilent() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isSilent)) != 0;
	}

	@Override
	public void toggleRadio() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_toggleRadio).recycle();
	}

	@Override
	public boolean handlePinMmi(String dialString) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_handlePinMmi, dialString)) != 0;
	}

	@Override
	public boolean supplyPin(String pin) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_supplyPin, pin)) != 0;
	}

	@Override
	public void disableDataConnectivity() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_disableDataConnectivity).recycle();
	}

	@Override
	public boolean setDataEnabled(boolean enabled) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_setDataEnabled, enabled)) != 0;
	}

	@Override
	public void enableDataConnectivity() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_enableDataConnectivity).recycle();
	}

	@Override
	public void enableVoiceMail() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_enableVoiceMail).recycle();
	}

	@Override
	public void disableLocationUpdates() throws RemoteException {
		call(ITelephony$Stub.TRANSACTION_disableLocationUpdates).recycle();
	}

	@Override
	public int getCallStateForNumber(String number) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getCallStateForNumber, number));
	}

	@Override
	public int getCallerIdType(String number) throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getCallerIdType, number));
	}

	@Override
	public boolean isVoiceIdle() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isVoiceIdle)) != 0;
	}

	@Override
	public boolean isVideoCall() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isVideoCall)) != 0;
	}

	@Override
	public boolean isTtyEnabled() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isTtyEnabled)) != 0;
	}

	@Override
	public Bundle getCellLocationBundle() throws RemoteException {
		Parcel reply = call(ITelephony$Stub.TRANSACTION_getCellLocationBundle);
		try {
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public List getNeighboringCellInfos() throws RemoteException {
		Parcel reply = call(ITelephony$Stub.TRANSACTION_getNeighboringCellInfos);
		try {
			return reply.createTypedArrayList(NeighboringCellInfo.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public int getNetworkType() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getNetworkType));
	}

	@Override
	public int getPhoneType() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getPhoneType));
	}

	@Override
	public int getDataState() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getDataState));
	}

	@Override
	public int getDataActivity() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getDataActivity));
	}

	@Override
	public int getSignalStrength() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getSignalStrength));
	}

	@Override
	public int getSimState() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getSimState));
	}

	@Override
	public String getLine1Number() throws RemoteException {
		Parcel reply = call(ITelephony$Stub.TRANSACTION_getLine1Number);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean isNetworkRoaming() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isNetworkRoaming)) != 0;
	}

	@Override
	public int getCellId() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getCellId));
	}

	@Override
	public int getLac() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_getLac));
	}

	@Override
	public boolean isVoiceMailAvailable() throws RemoteException {
		return readInt(call(ITelephony$Stub.TRANSACTION_isVoiceMailAvailable)) != 0;
	}

	/**
	 * Writes the arguments (a Boolean as an int, anything else as a String) after the interface
	 * token, sends them with the method's transaction code and returns the reply, its exception
	 * already read; the caller recycles the reply.
	 */
	private Parcel call(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			for (Object arg : args) {
				if (arg instanceof Boolean)
					data.writeInt(((Boolean) arg) ? 1 : 0);
				else
					data.writeString((String) arg);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException e) {
			reply.recycle();
			throw e;
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private static int readInt(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}
}
