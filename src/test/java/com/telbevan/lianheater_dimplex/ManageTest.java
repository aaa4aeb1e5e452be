/*
 * Covers the long-press dialogs on the Devices list and the DeviceEdit screen. longPress fires the
 * list's long-click listener directly and reports whether a new dialog appeared. edit chains that
 * to the dialog's edit button and launches the activity it started, while saved and mark read back
 * the stored DeviceItem and a view's background drawable id. Each test then checks storage through
 * DeviceManager and the traffic the standIn logged, telling LAN from cloud by the message prefix.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.been.LongClickDialog;
import com.telbevan.lian.been.LongClick_Dialog;
import com.telbevan.lian.dao.DeviceManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: the long-press dialogs on saved heaters and editing a heater. */
public class ManageTest extends LoopbackTest {

	private Dialog longPress(ListView list, String row) {
		int position = rows(list).indexOf(row);
		// Counting shown dialogs before the call separates a new dialog from one left by an
		// earlier step; if none was added, null is returned, meaning the row opens nothing.
		int shown = ShadowDialog.getShownDialogs().size();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
	}

	private DeviceEdit edit(ListView list, String row) {
		Dialog dialog = longPress(list, row);
		dialog.findViewById(R.id.DeviceEdit).performClick();
		// The edit button starts DeviceEdit through the tab group, so the intent is taken from the
		// group's shadow and launched by hand.
		Intent intent = shadowOf(Activity1.group).getNextStartedActivity();
		return launch(DeviceEdit.class, intent);
	}

	private int mark(DeviceEdit screen, int id) {
		// The resource id the background drawable was created from, such as password_state for a
		// refused field.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private DeviceItem saved(String id) {
		// Reads all stored devices and returns the one with this serial number, or null once it
		// has been deleted.
		return DeviceManager.queryAllDevice(app).stream().filter(d -> d.getSerialNumber().equals(id)).findFirst().orElse(null);
	}

	@Test
	public void onlineHeaterCanBeDeletedOrEditedOverTheLan() throws Exception {
		DeviceManager.addDevice(app, "LC2-HT-0001", "HT-5325", "Devices 0001", "0", "123456");
		DeviceManager.addDevice(app, "LC2-HT-0002", "HT-5250", "Devices 0002", "0", "654321");
		ListView list = openDevices();
		waitFor("both online", 10000, () -> rows(list).equals(List.of("Devices 0001 [online]", "Devices 0002 [online]")));

		Dialog dialog = longPress(list, "Devices 0002 [online]");
		assertTrue(dialog instanceof LongClickDialog && dialog.isShowing());
		assertEquals("Devices 0002", ((TextView) dialog.findViewById(R.id.title1)).getText().toString());
		// Delete removes the heater from storage at once and closes the dialog.
		dialog.findViewById(R.id.DeviceDelete).performClick();
		assertFalse(dialog.isShowing());
		assertNull(saved("LC2-HT-0002"));
		// Since 0002 still answers LAN probes, it comes back after deletion as found but not
		// saved.
		waitFor("the list probing again", 8000, () -> rows(list).equals(List.of("Devices 0001 [online]", "Devices 0002 [found on the LAN, not saved]")));

		dialog = longPress(list, "Devices 0001 [online]");
		// DialogMiss closes the dialog without changing anything.
		dialog.findViewById(R.id.DialogMiss).performClick();
		assertFalse(dialog.isShowing());
		waitFor("the list probing again", 8000, () -> rows(list).contains("Devices 0001 [online]"));
		runFor(2000); // the LAN probe gives the heater its address

		DeviceEdit screen = edit(list, "Devices 0001 [online]");
		EditText name = screen.findViewById(R.id.DeviceName);
		EditText key = screen.findViewById(R.id.DeviceCode);
		assertEquals("Devices 0001", name.getText().toString());
		assertEquals("123456", key.getText().toString());
		// An empty name is refused and marked with password_state on DeviceNameState.
		name.setText("");
		screen.UpdateDevice(null);
		assertEquals(R.drawable.password_state, mark(screen, R.id.DeviceNameState));
		name.setText("Kitchen");
		// A three-digit key is refused and marked on PasswordState; after runFor, no app_cmd 19
		// message has been sent.
		key.setText("123");
		screen.UpdateDevice(null);
		assertEquals(R.drawable.password_state, mark(screen, R.id.PasswordState));
		runFor(500);
		assertTrue(standIn.received.stream().noneMatch(r -> r.contains("\"app_cmd\":\"19\"")));

		// A six-digit key is accepted: the screen finishes once the heater answers, the change
		// went out over the LAN, and both the heater and storage hold 777777, with the name
		// Kitchen and Namedefault 1.
		key.setText("777777");
		screen.UpdateDevice(null);
		waitFor("the heater's answer", 6000, screen::isFinishing);
		assertTrue(standIn.received.stream().anyMatch(r -> r.startsWith("lan 127.0.0.1 <- ") && r.contains("\"app_cmd\":\"19\"")));
		assertEquals("777777", standIn.heater("LC2-HT-0001").key);
		DeviceItem heater = saved("LC2-HT-0001");
		assertEquals("Kitchen", heater.getname());
		assertEquals("777777", heater.getcode());
		assertEquals("1", heater.getNamedefault());
		main.pause().resume(); // the list shows again once the edit screen has closed
		waitFor("the renamed heater online", 8000, () -> rows(list).contains("Kitchen [online]"));
	}

	@Test
	public void offlineHeaterCanOnlyBeDeletedAndUnsavedOneGetsNoDialog() throws Exception {
		DeviceManager.addDevice(app, "LC2-HT-0099", "HT-5325", "Devices 0099", "0", "555555");
		ListView list = openDevices();
		waitFor("the rows", 8000, () -> rows(list).contains("Devices 0099 [offline]")
				&& rows(list).contains("Devices 0001 [found on the LAN, not saved]"));

		// A heater found on the LAN but not saved gets no long-press dialog.
		assertNull(longPress(list, "Devices 0001 [found on the LAN, not saved]"));
		Dialog dialog = longPress(list, "Devices 0099 [offline]");
		// An offline heater gets the other dialog, LongClick_Dialog, which has no edit button.
		assertTrue(dialog instanceof LongClick_Dialog && dialog.isShowing());
		assertEquals("Devices 0099", ((TextView) dialog.findViewById(R.id.title2)).getText().toString());
		assertNull(dialog.findViewById(R.id.DeviceEdit));
		dialog.findViewById(R.id.Device_Delete).performClick();
		assertNull(saved("LC2-HT-0099"));
		// Half a second lets the list refresh, so the deleted row is gone.
		runFor(500);
		assertFalse(rows(list).contains("Devices 0099 [offline]"));
	}

	@Test
	public void cloudOnlyHeaterIsEditedThroughTheCloud() throws Exception {
		DeviceManager.addDevice(app, "LC2-HT-0003", "HT-9505", "Devices 0003", "0", "111111");
		ListView list = openDevices();
		waitFor("online through the cloud", 10000, () -> rows(list).contains("Devices 0003 [online]"));
		// Gives the cloud probe time to supply the heater's server address before editing, as
		// openHeater does.
		runFor(3500);

		DeviceEdit screen = edit(list, "Devices 0003 [online]");
		((EditText) screen.findViewById(R.id.DeviceCode)).setText("333333");
		// Only the key changes here: it goes out through the cloud, and the stored Namedefault
		// stays 0 while the name is left as it was.
		screen.UpdateDevice(null);
		waitFor("the cloud's answer", 6000, screen::isFinishing);
		assertTrue(standIn.received.stream().anyMatch(r -> r.startsWith("cloud <- ") && r.contains("\"app_cmd\":\"19\"")));
		DeviceItem heater = saved("LC2-HT-0003");
		assertEquals("333333", heater.getcode());
		assertEquals("0", heater.getNamedefault());
	}
}
