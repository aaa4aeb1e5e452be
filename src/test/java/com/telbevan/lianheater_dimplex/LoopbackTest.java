package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import standin.HeaterStandIn;

import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.net.ProbeHelper;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts Wi-Fi on loopback (gateway 127.0.0.2, SSID "home") before each test, so that probes go to
 * 127.0.0.255 and configuration to 127.0.0.2, and starts the heater stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoopbackTest {
	protected HeaterStandIn standIn;
	protected Context app;
	protected ActivityController<MainActivity> main;
	/**
	 * Controllers are kept newest first, so teardown closes them in the reverse order of launch.
	 */
	private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

	@Before
	public void setUpLoopback() throws Exception {
		app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the address in little-endian order: bytes 7F 00 00 02 read back as
		// 127.0.0.2.
		dhcp.gateway = 0x0200007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("home".getBytes()).build());
		standIn = new HeaterStandIn();
		standIn.start();
	}

	/** Starts an activity as the system would, and closes it after the test. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(0, controller);
		if (controller.get() instanceof MainActivity) {
			main = (ActivityController<MainActivity>) controller;
		}
		return controller.get();
	}

	@After
	public void tearDownLoopback() {
		for (ActivityController<?> controller : launched) {
			try {
				// An activity the test has already finished throws here, and the rest are still
				// closed.
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// the test closed it itself
			}
		}
		ProbeHelper.stopProbe();
		ProbeHelper.stopRemoteProbe();
		DeviceProbeHelper.getInstance().stopProbe();
		RequestHelper.getInstance().releaseSocket();
		standIn.stop();
	}

	/** Opens the main screen (kept in main) and returns the Devices list. */
	protected ListView openDevices() {
		launch(MainActivity.class, null);
		// The Devices list sits in the FirstActivity that Activity1.group hosts.
		return Activity1.group.getLocalActivityManager().getActivity("FirstActivity").findViewById(R.id.DeviceList);
	}

	/** Saves a heater, waits for it online in the Devices list and opens its control screen. */
	protected Activity openHeater(String id, String key, String type, String screenName) throws Exception {
		// substring(7) takes what follows "LC2-HT-", e.g. LC2-HT-0001 gives "Devices 0001", so ids
		// must keep that 7-character prefix.
		DeviceManager.addDevice(app, id, type, "Devices " + id.substring(7), "0", key);
		ListView list = openDevices();
		String online = "Devices " + id.substring(7) + " [online]";
		waitFor("the heater online", 10000, () -> rows(list).contains(online));
		runFor(3500); // lets the cloud probe give the heater its server address
		int position = rows(list).indexOf(online);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The click opens the screen inside the group rather than as a started activity, so it is
		// fetched from the group's manager by name.
		Activity screen = Activity1.group.getLocalActivityManager().getActivity(screenName);
		runFor(500);
		return screen;
	}

	/** A row of the Devices list as "name [state]", the state named after the row's icon. */
	protected String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The state is read off the name of the icon's drawable. Two names get readable labels,
		// and the others pass as they are.
		int icon = shadowOf(((ImageView) row.findViewById(R.id.icon)).getBackground()).getCreatedFromResId();
		String state = app.getResources().getResourceEntryName(icon).replace("password_state", "wrong key")
				.replace("password_error", "found on the LAN, not saved");
		return ((TextView) row.findViewById(R.id.DeviceName)).getText() + " [" + state + "]";
	}

	/** All rows of the Devices list. */
	protected List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(row(list, i));
		}
		return rows;
	}

	/** Runs the main looper and real time side by side. */
	protected void runFor(long millis) throws InterruptedException {
		waitFor(null, millis, () -> false);
	}

	/**
	 * Runs the main looper and real time side by side, the looper's clock following the real one,
	 * until the condition holds (what is null: just for the given time).
	 */
	protected void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long start = System.currentTimeMillis();
		long ran = 0;
		while (ran < millis) {
			Thread.sleep(50);
			long now = System.currentTimeMillis() - start;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
			ran = now;
			// The condition is checked only after a step, so the loop always runs at least one 50
			// ms step.
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// A null what never fails, which makes runFor a plain pause. Otherwise one last check
		// still counts a condition that a background thread met just after the loop's own check.
		assertTrue("timed out waiting for " + what, what == null || condition.getAsBoolean());
	}
}
