/*
 * Drives the heater control screens end to end: each test saves and opens a heater through
 * openHeater, taps controls the way a finger would, and checks both the screen and the matching
 * field of the standIn's Heater record. The screen field holds the open activity so that text,
 * checked and tap can look up views without passing it around, which means open must run first.
 * Commands are counted from standIn.received, the log of messages the standIn got. That log lets a
 * test prove which way a command went, LAN or cloud, and that a tap at a limit sent nothing.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telbevan.lian.been.DeviceCodeErrorDialog;
import com.telbevan.lian.been.DeviceOfflineDialog;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.HeaterStandIn.Heater;

/** Jobs 6 and 7: heater control screens over the LAN socket and through the cloud. */
public class ControlTest extends LoopbackTest {
	/**
	 * The control screen opened by open; every view lookup below reads from it, so it is null
	 * until open has run.
	 */
	private Activity screen;

	private Activity open(String id, String key, String type, String screenName) throws Exception {
		screen = openHeater(id, key, type, screenName);
		return screen;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	/** A tap as a finger gives it: a view that is not clickable takes none. */
	private void tap(int id, String what, BooleanSupplier done) throws Exception {
		View view = screen.findViewById(id);
		// Fails the test rather than clicking, since performClick fires the listener even on a
		// view a user could not tap.
		assertTrue(what + " can be tapped", view.isClickable());
		view.performClick();
		// Waits up to 6 s for the screen to show the result, then 300 ms more so replies still in
		// flight settle before the next assertion reads the Heater.
		waitFor(what, 6000, done);
		runFor(300);
	}

	private void tapSendsNothing(int id) throws Exception {
		int before = commands();
		View view = screen.findViewById(id);
		if (view.isClickable()) {
			view.performClick();
		}
		// One second is longer than tap's extra wait, so any command the click caused has time to
		// reach the standIn before counting again.
		runFor(1000);
		// Equal counts mean the tap was either refused as not clickable or ignored by the screen;
		// either way no app_cmd 60 message left.
		assertEquals(before, commands());
	}

	private int commands() {
		// Counts logged messages containing app_cmd 60; other messages in the log are left out.
		return (int) standIn.received.stream().filter(r -> r.contains("\"app_cmd\":\"60\"")).count();
	}

	@Test
	public void nineControlsTheHeaterOverTheLan() throws Exception {
		// This heater's starting state, as read back below: power on, set point 22, room 21, timer
		// 00:00.
		Heater heater = standIn.heater("LC2-HT-0001");
		open("LC2-HT-0001", "123456", "HT-5325", "DeviceNineActivity");
		assertEquals("Devices 0001", text(R.id.tv_device_name));
		assertEquals("22", text(R.id.tv_temp));
		assertEquals("°C", text(R.id.tv_temp_unit));
		assertEquals("21", text(R.id.tv_room_temp));
		assertEquals("1.5\nKWH", text(R.id.tv_device_power));
		assertEquals("00:00", text(R.id.settingtime));
		assertTrue(checked(R.id.cb_power));
		// With the timer at 00:00, lowering it is the lower edge and must send nothing.
		tapSendsNothing(R.id.iv_time_sub);

		tap(R.id.cb_power, "power off", () -> !checked(R.id.cb_power));
		assertFalse(heater.power);
		// With power off, the eco toggle takes no taps.
		assertFalse(screen.findViewById(R.id.cb_eco).isClickable());
		tap(R.id.cb_power, "power on", () -> checked(R.id.cb_power));
		assertTrue(heater.power);
		// Rotation may stay untappable until a status reply arrives after power on, so the test
		// waits for it instead of tapping at once.
		waitFor("the next status to enable rotation", 6000, () -> screen.findViewById(R.id.cb_rotation).isClickable());
		tap(R.id.cb_rotation, "rotation", () -> checked(R.id.cb_rotation));
		assertTrue(heater.rotation);
		tap(R.id.cb_eco, "eco on", () -> checked(R.id.cb_eco));
		assertTrue(heater.eco);
		tap(R.id.cb_eco, "eco off", () -> !checked(R.id.cb_eco));
		assertFalse(heater.eco);
		tap(R.id.rb_small_fire, "small fire", () -> checked(R.id.rb_small_fire));
		assertFalse(heater.bigFire);
		tap(R.id.rb_big_fire, "big fire", () -> checked(R.id.rb_big_fire));
		assertTrue(heater.bigFire);
		// Each step of the set point moves one degree: 22 becomes 23, then back to 22.
		tap(R.id.iv_temp_add, "warmer", () -> text(R.id.tv_temp).equals("23"));
		assertEquals(23, heater.setTemp);
		tap(R.id.iv_temp_sub, "cooler", () -> text(R.id.tv_temp).equals("22"));
		assertEquals(22, heater.setTemp);
		// The timer moves in whole hours: one tap up shows 01:00 and sets offMinutes to 60.
		tap(R.id.iv_time_add, "timer up", () -> text(R.id.settingtime).equals("01:00"));
		assertEquals(60, heater.offMinutes);
		tap(R.id.iv_time_sub, "timer down", () -> text(R.id.settingtime).equals("00:00"));
		assertEquals(0, heater.offMinutes);
		assertTrue(standIn.received.stream().allMatch(r -> !r.contains("\"app_cmd\":\"60\"") || r.startsWith("lan 127.0.0.1")));

		screen.findViewById(R.id.iv_back).performClick();
		// Back leaves the control screen, so the group's history holds a single entry again.
		assertEquals(1, Activity1.group.getHistorySize());
	}

	@Test
	public void nineStopsAtItsEdgesAndShowsFahrenheit() throws Exception {
		// Tag_Unit 1 in tag_file switches the screen to Fahrenheit before it opens.
		app.getSharedPreferences("tag_file", Context.MODE_PRIVATE).edit().putInt("Tag_Unit", 1).commit();
		Heater heater = standIn.heater("LC2-HT-0001");
		// 35 °C and 720 minutes are the upper edges: 35 shows as 95 °F and 720 minutes as 12:00.
		heater.setTemp = 35;
		heater.offMinutes = 720;
		open("LC2-HT-0001", "123456", "HT-5325", "DeviceNineActivity");
		assertEquals("95", text(R.id.tv_temp));
		assertEquals("°F", text(R.id.tv_temp_unit));
		assertEquals("69", text(R.id.tv_room_temp));
		assertEquals("12:00", text(R.id.settingtime));
		// At the upper edges, neither plus button may send a command.
		tapSendsNothing(R.id.iv_temp_add);
		tapSendsNothing(R.id.iv_time_add);

		// One step down from 35 °C sends 34, which shows as 93 (34 × 1.8 + 32 = 93.2).
		tap(R.id.iv_temp_sub, "cooler", () -> text(R.id.tv_temp).equals("93"));
		assertEquals(34, heater.setTemp);
		// One hour off 720 minutes leaves 660, shown as 11:00.
		tap(R.id.iv_time_sub, "timer down", () -> text(R.id.settingtime).equals("11:00"));
		assertEquals(660, heater.offMinutes);

		// Changing the heater directly and waiting for the status poll puts the screen at the
		// lower edge, 5 °C shown as 41 °F, where minus must send nothing.
		heater.setTemp = 5;
		waitFor("the status poll", 6000, () -> text(R.id.tv_temp).equals("41"));
		tapSendsNothing(R.id.iv_temp_sub);
	}

	@Test
	public void nineControlsACloudOnlyHeaterThroughTheCloud() throws Exception {
		Heater heater = standIn.heater("LC2-HT-0003");
		// Reporting the latest firmware keeps the update offer from appearing over the screen.
		heater.version = standin.HeaterStandIn.LATEST_FIRMWARE;
		open("LC2-HT-0003", "111111", "HT-9505", "DeviceNineActivity");
		tap(R.id.cb_power, "power off", () -> !checked(R.id.cb_power));
		assertFalse(heater.power);
		// The power-off went out through the cloud, carrying data0 02-00.
		assertTrue(standIn.received.stream().anyMatch(r -> r.startsWith("cloud <- ") && r.contains("\"data0\":\"02-00\"")));
		// Turning power back on at the heater must reach the screen through the status poll alone.
		heater.power = true;
		waitFor("the status poll", 6000, () -> checked(R.id.cb_power));
	}

	@Test
	public void eightControlsTheFahrenheitHeaterWithoutEco() throws Exception {
		Heater heater = standIn.heater("LC2-HT-0002");
		// This screen has no eco toggle, and the value it shows matches setTemp directly: one tap
		// takes 72 to 73 on both.
		open("LC2-HT-0002", "654321", "HT-5250", "DeviceEightActivity");
		assertNull(screen.findViewById(R.id.cb_eco));
		assertEquals("72", text(R.id.tv_temp));
		assertEquals("°F", text(R.id.tv_temp_unit));
		assertEquals("70", text(R.id.tv_room_temp));
		tap(R.id.iv_temp_add, "warmer", () -> text(R.id.tv_temp).equals("73"));
		assertEquals(73, heater.setTemp);
		tap(R.id.cb_rotation, "rotation", () -> checked(R.id.cb_rotation));
		assertTrue(heater.rotation);
		tap(R.id.rb_small_fire, "small fire", () -> checked(R.id.rb_small_fire));
		assertFalse(heater.bigFire);

		// 95 is the upper edge for this heater; once the poll shows it, plus must send nothing.
		heater.setTemp = 95;
		waitFor("the status poll", 6000, () -> text(R.id.tv_temp).equals("95"));
		tapSendsNothing(R.id.iv_temp_add);
	}

	@Test
	public void keyChangedElsewhereAndHeaterGoneShowTheirDialogs() throws Exception {
		Heater heater = standIn.heater("LC2-HT-0001");
		open("LC2-HT-0001", "123456", "HT-5325", "DeviceNineActivity");
		// A key changed at the heater while the screen is open must bring up
		// DeviceCodeErrorDialog.
		heater.key = "999999";
		waitFor("the password-changed dialog", 6000, () -> ShadowDialog.getLatestDialog() instanceof DeviceCodeErrorDialog
				&& ShadowDialog.getLatestDialog().isShowing());

		// The key is restored first so that what follows shows the heater as gone rather than a
		// key error; with both cloud and LAN off, the offline dialog may take up to 20 s.
		heater.key = "123456";
		heater.inCloud = false;
		standIn.setOnLan(heater, false);
		waitFor("the offline dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof DeviceOfflineDialog
				&& ShadowDialog.getLatestDialog().isShowing());
	}
}
