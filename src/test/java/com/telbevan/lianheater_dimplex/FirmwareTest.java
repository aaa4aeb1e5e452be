/*
 * Checks the update offer for LC2-HT-0003, which starts at version 1.0.1 at the standIn.
 * upgradeDialog opens the heater and returns the shown offer after checking that it names
 * HeaterStandIn.LATEST_FIRMWARE. Each test then confirms, cancels, or blanks the version first,
 * and checks what the heater, the progress dialog and the toast show.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HeaterStandIn;

/** Job 8: opening an outdated heater offers the update, and confirming runs it. */
public class FirmwareTest extends LoopbackTest {

	private AlertDialog upgradeDialog() throws Exception {
		openHeater("LC2-HT-0003", "111111", "HT-9505", "DeviceNineActivity");
		waitFor("the upgrade dialog", 3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The offer must name the version it installs.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(HeaterStandIn.LATEST_FIRMWARE));
		return dialog;
	}

	@Test
	public void confirmedUpdateReachesTheHeaterAndEndsWithItsOkToast() throws Exception {
		AlertDialog dialog = upgradeDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The waits run in order: the progress dialog shows, then the heater reports the new
		// version, then within 45 s the OK toast appears, after which the progress dialog must be
		// gone.
		waitFor("the progress dialog", 3000, () -> Activity1.group.IsUpdateProgressDialogShow());
		waitFor("the update at the heater", 3000, () -> HeaterStandIn.LATEST_FIRMWARE.equals(standIn.heater("LC2-HT-0003").version));
		waitFor("the result", 45000, () -> "It's OK!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Activity1.group.IsUpdateProgressDialogShow());
	}

	@Test
	public void cancelledUpdateSendsNothing() throws Exception {
		AlertDialog dialog = upgradeDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runFor(1500);
		assertFalse(dialog.isShowing());
		assertFalse(Activity1.group.IsUpdateProgressDialogShow());
		// No message with app_cmd 1 reached the standIn, and its version is still 1.0.1.
		assertTrue(standIn.received.stream().noneMatch(r -> r.contains("\"app_cmd\":\"1\"")));
		assertEquals("1.0.1", standIn.heater("LC2-HT-0003").version);
	}

	@Test
	public void heaterReportingNoVersionGetsNoOfferAndNoCrash() throws Exception {
		// Blanking the reported version checks that opening the heater neither throws on any
		// thread nor shows an offer.
		standIn.heater("LC2-HT-0003").version = "";
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects uncaught exceptions from every thread, background ones included; finally puts
		// the previous handler back so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			openHeater("LC2-HT-0003", "111111", "HT-9505", "DeviceNineActivity");
			runFor(2000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(List.of(), crashes);
		// getLatestAlertDialog is null when no AlertDialog was shown, so no offer was made.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
