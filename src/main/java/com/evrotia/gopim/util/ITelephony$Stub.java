/*
 * Receiving side of the ITelephony Binder interface. It unpacks each incoming transaction, calls
 * the matching abstract ITelephony method that a subclass must implement, and writes the result
 * into the reply. asInterface returns the local object for a binder in this process and otherwise
 * wraps it in TelephonyProxy. Every call case first checks the interface token, then reads its
 * arguments in a fixed order, then writes the no-exception header followed by any result.
 */
package com.evrotia.gopim.util;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class ITelephony$Stub extends Binder implements ITelephony {

	/**
	 * The same descriptor is attached in the constructor and checked by every enforceInterface
	 * call, so a request whose token names another descriptor is rejected.
	 */
	private static final String DESCRIPTOR = "com.evrotia.gopim.util.ITelephony";

	/**
	 * Each transaction code is FIRST_CALL_TRANSACTION plus the method's position, from 0 to 37.
	 * The sending side must number them identically, so inserting or reordering a code shifts
	 * every later one and routes calls to the wrong method.
	 */
	static final int TRANSACTION_dial = (IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_call = (IBinder.FIRST_CALL_TRANSACTION + 1);

	static final int TRANSACTION_endCall = (IBinder.FIRST_CALL_TRANSACTION + 2);

	static final int TRANSACTION_setRadio = (IBinder.FIRST_CALL_TRANSACTION + 3);

	static final int TRANSACTION_answerRingingCall = (IBinder.FIRST_CALL_TRANSACTION + 4);

	static final int TRANSACTION_silenceRinger = (IBinder.FIRST_CALL_TRANSACTION + 5);

	static final int TRANSACTION_cancelMissedCallsNotification = (IBinder.FIRST_CALL_TRANSACTION + 6);

	static final int TRANSACTION_isOffhook = (IBinder.FIRST_CALL_TRANSACTION + 7);

	static final int TRANSACTION_isRinging = (IBinder.FIRST_CALL_TRANSACTION + 8);

	static final int TRANSACTION_isIdle = (IBinder.FIRST_CALL_TRANSACTION + 9);

	static final int TRANSACTION_isRadioOn = (IBinder.FIRST_CALL_TRANSACTION + 10);

	static final int TRANSACTION_isSilent = (IBinder.FIRST_CALL_TRANSACTION + 11);

	static final int TRANSACTION_toggleRadio = (IBinder.FIRST_CALL_TRANSACTION + 12);

	static final int TRANSACTION_handlePinMmi = (IBinder.FIRST_CALL_TRANSACTION + 13);

	static final int TRANSACTION_supplyPin = (IBinder.FIRST_CALL_TRANSACTION + 14);

	static final int TRANSACTION_disableDataConnectivity = (IBinder.FIRST_CALL_TRANSACTION + 15);

	static final int TRANSACTION_setDataEnabled = (IBinder.FIRST_CALL_TRANSACTION + 16);

	static final int TRANSACTION_enableDataConnectivity = (IBinder.FIRST_CALL_TRANSACTION + 17);

	static final int TRANSACTION_enableVoiceMail = (IBinder.FIRST_CALL_TRANSACTION + 18);

	static final int TRANSACTION_disableLocationUpdates = (IBinder.FIRST_CALL_TRANSACTION + 19);

	static final int TRANSACTION_getCallStateForNumber = (IBinder.FIRST_CALL_TRANSACTION + 20);

	static final int TRANSACTION_getCallerIdType = (IBinder.FIRST_CALL_TRANSACTION + 21);

	static final int TRANSACTION_isVoiceIdle = (IBinder.FIRST_CALL_TRANSACTION + 22);

	static final int TRANSACTION_isVideoCall = (IBinder.FIRST_CALL_TRANSACTION + 23);

	static final int TRANSACTION_isTtyEnabled = (IBinder.FIRST_CALL_TRANSACTION + 24);

	static final int TRANSACTION_getCellLocationBundle = (IBinder.FIRST_CALL_TRANSACTION + 25);

	static final int TRANSACTION_getNeighboringCellInfos = (IBinder.FIRST_CALL_TRANSACTION + 26);

	static final int TRANSACTION_getNetworkType = (IBinder.FIRST_CALL_TRANSACTION + 27);

	static final int TRANSACTION_getPhoneType = (IBinder.FIRST_CALL_TRANSACTION + 28);

	static final int TRANSACTION_getDataState = (IBinder.FIRST_CALL_TRANSACTION + 29);

	static final int TRANSACTION_getDataActivity = (IBinder.FIRST_CALL_TRANSACTION + 30);

	static final int TRANSACTION_getSignalStrength = (IBinder.FIRST_CALL_TRANSACTION + 31);

	static final int TRANSACTION_getSimState = (IBinder.FIRST_CALL_TRANSACTION + 32);

	static final int TRANSACTION_getLine1Number = (IBinder.FIRST_CALL_TRANSACTION + 33);

	static final int TRANSACTION_isNetworkRoaming = (IBinder.FIRST_CALL_TRANSACTION + 34);

	static final int TRANSACTION_getCellId = (IBinder.FIRST_CALL_TRANSACTION + 35);

	static final int TRANSACTION_getLac = (IBinder.FIRST_CALL_TRANSACTION + 36);

	/**
	 * Highest offset in use, giving 38 codes in all.
	 */
	static final int TRANSACTION_isVoiceMailAvailable = (IBinder.FIRST_CALL_TRANSACTION + 37);

	/**
	 * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds it
	 * when caller and stub share a process.
	 */
	public ITelephony$Stub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static ITelephony asInterface(IBinder obj) {
		if (obj == null)
			return null;
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		// The instanceof check skips a local interface of another type registered under the same
		// descriptor. In that case, or for a remote binder, a proxy is built instead.
		if ((iin != null) && (iin instanceof ITelephony))
			return ((ITelephony) iin);
		return new TelephonyProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers an interface query with the descriptor alone, without checking a token or
		// writing an exception header.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_dial: {
			data.enforceInterface(DESCRIPTOR);
			// The number is read as a string. Nothing follows the header, so the caller gets no
			// result back.
			String number = data.readString();
			dialNumber(number);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_call: {
			data.enforceInterface(DESCRIPTOR);
			String number = data.readString();
			callNumber(number);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_endCall: {
			data.enforceInterface(DESCRIPTOR);
			// No arguments are read; the token check alone comes before the call.
			boolean result = endCall();
			reply.writeNoException();
			// A boolean result is encoded as 1 for true and 0 for false, the same encoding every
			// boolean case below uses.
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_setRadio: {
			data.enforceInterface(DESCRIPTOR);
			// The requested state arrives as an int, and any nonzero value means true.
			boolean result = setRadioOn(0 != data.readInt());
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_answerRingingCall: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = answerRingingCall();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_silenceRinger: {
			data.enforceInterface(DESCRIPTOR);
			// Void calls such as this one reply with only the no-exception header.
			silenceRinger();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_cancelMissedCallsNotification: {
			data.enforceInterface(DESCRIPTOR);
			cancelMissedCallsNotification();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isOffhook: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isOffhook();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_isRinging: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isRinging();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_isIdle: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isIdle();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_isRadioOn: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isRadioOn();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_isSilent: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isSilent();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_toggleRadio: {
			data.enforceInterface(DESCRIPTOR);
			toggleRadio();
			reply.writeNoException();
			return true;
		}
		// The dial-string and PIN cases each read one string and answer with a boolean as 1 or 0.
		case TRANSACTION_handlePinMmi: {
			data.enforceInterface(DESCRIPTOR);
			String dialString = data.readString();
			boolean result = handlePinMmi(dialString);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_supplyPin: {
			data.enforceInterface(DESCRIPTOR);
			String pin = data.readString();
			boolean result = supplyPin(pin);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_disableDataConnectivity: {
			data.enforceInterface(DESCRIPTOR);
			disableDataConnectivity();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setDataEnabled: {
			data.enforceInterface(DESCRIPTOR);
			// Same rule as setRadio: zero gives false and any other value gives true.
			boolean enabled = data.readInt() != 0;
			boolean result = setDataEnabled(enabled);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_enableDataConnectivity: {
			data.enforceInterface(DESCRIPTOR);
			enableDataConnectivity();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_enableVoiceMail: {
			data.enforceInterface(DESCRIPTOR);
			enableVoiceMail();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_disableLocationUpdates: {
			data.enforceInterface(DESCRIPTOR);
			disableLocationUpdates();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getCallStateForNumber: {
			data.enforceInterface(DESCRIPTOR);
			String number = data.readString();
			// Integer results are written unchanged; their meaning comes from the implementing
			// method, not from this stub.
			int result = getCallStateForNumber(number);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getCallerIdType: {
			data.enforceInterface(DESCRIPTOR);
			String number = data.readString();
			int result = getCallerIdType(number);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_isVoiceIdle: {
			data.enforceInterface(DESCRIPTOR);
			// Like isVoiceIdle, the next two cases take no arguments and follow the same boolean
			// pattern.
			boolean result = isVoiceIdle();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_isVideoCall: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isVideoCall();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}

		case TRANSACTION_isTtyEnabled: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isTtyEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_getCellLocationBundle: {
			data.enforceInterface(DESCRIPTOR);
			Bundle result = getCellLocationBundle();
			reply.writeNoException();
			// A presence flag comes before the bundle: 1 followed by its contents, or 0 alone for
			// null. The reader must check the flag before reading a Bundle.
			if (result != null) {
				reply.writeInt(1);
				// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the bundle as a
				// return value.
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_getNeighboringCellInfos: {
			data.enforceInterface(DESCRIPTOR);
			List result = getNeighboringCellInfos();
			reply.writeNoException();
			// writeTypedList writes the element count and then each element, or -1 for a null
			// list, so every element must be Parcelable.
			reply.writeTypedList(result);
			return true;
		}
		case TRANSACTION_getNetworkType: {
			data.enforceInterface(DESCRIPTOR);
			int result = getNetworkType();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getPhoneType: {
			data.enforceInterface(DESCRIPTOR);
			int result = getPhoneType();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getDataState: {
			data.enforceInterface(DESCRIPTOR);
			int result = getDataState();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getDataActivity: {
			data.enforceInterface(DESCRIPTOR);
			int result = getDataActivity();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getSignalStrength: {
			data.enforceInterface(DESCRIPTOR);
			int result = getSignalStrength();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getSimState: {
			data.enforceInterface(DESCRIPTOR);
			int result = getSimState();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getLine1Number: {
			data.enforceInterface(DESCRIPTOR);
			String result = getLine1Number();
			reply.writeNoException();
			// A null result is sent as a null string, which writeString supports.
			reply.writeString(result);
			return true;
		}
		case TRANSACTION_isNetworkRoaming: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isNetworkRoaming();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case TRANSACTION_getCellId: {
			data.enforceInterface(DESCRIPTOR);
			int result = getCellId();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getLac: {
			data.enforceInterface(DESCRIPTOR);
			int result = getLac();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_isVoiceMailAvailable: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = isVoiceMailAvailable();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		}
		// Codes not matched above, including any beyond offset 37, go to Binder's default
		// handling, which returns false for codes it does not know.
		return super.onTransact(code, data, reply, flags);
	}
}
