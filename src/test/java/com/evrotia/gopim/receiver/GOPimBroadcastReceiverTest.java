package com.evrotia.gopim.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.gopim.Start;
import com.evrotia.gopim.contacts.data.ContactData;
import com.evrotia.gopim.contacts.data.ContactDataItem;
import com.evrotia.gopim.main.ContactDataManager;
import com.evrotia.gopim.main.MainActivity;
import com.evrotia.gopim.testutil.ContactsTestProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GOPimBroadcastReceiverTest {

	private final List<Integer> codes = new ArrayList<Integer>();

	/**
	 * The receiver that the app's start registers (SearchThreadManager) turns the read-finished,
	 * search-end and manual-refresh broadcasts into the main screen's message codes.
	 */
	@Test
	public void forwardsFinishedAndSearchEndBroadcastsToMainScreen() {
		MainActivity.sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				codes.add(msg.what);
				return true;
			}
		});
		try {
			assertTrue(codes.toString(), send("ACTION_CONTACTS_READ_FINISHED").contains(1002));
			assertTrue(codes.toString(), send("ACTION_DATA_READ_FINISHED").contains(1001));
			assertTrue(codes.toString(), send("ACTION_CALLLOG_READ_FINISHED").contains(1004));
			assertTrue(codes.toString(), send("ACTION_CONTACT_SEARCH_END").contains(1102));
			assertTrue(codes.toString(), send("ACTION_DIAL_SEARCH_END").contains(1101));
			assertTrue(codes.toString(), send("ACTION_SMS_MAIN_SEARCH_END").contains(1105));
			assertTrue(codes.toString(), send("ACTION_UPDATE_CALLLOG_SMS_CONTACTS_MANUALLY")
					.containsAll(Arrays.asList(1107, 1108, 1109)));
		} finally {
			MainActivity.sHandler = null;
		}
	}

	/**
	 * From the app's start: once a caller's number is saved as a contact, the contact read that
	 * follows re-reads the call log, and the number is no longer among the unknown callers.
	 */
	@Test
	public void savedCallerLeavesTheUnknownCallers() throws Exception {
		Start.seed();
		Start.launch();
		assertEquals("[5550199]", unknownCallers());
		ContactsTestProvider.addContact("Dan Dune", "5550199");
		Start.settle();
		assertEquals("[]", unknownCallers());
	}

	private static String unknownCallers() {
		List<String> numbers = new ArrayList<String>();
		for (Object contact : ContactDataManager.getInstance().getRecentContacts()) {
			numbers.add(((ContactDataItem) ((ContactData) contact).phones.get(0)).data);
		}
		return numbers.toString();
	}

	private List<Integer> send(String action) {
		codes.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return codes;
	}
}
