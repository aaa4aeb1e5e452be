/*
 * Robolectric tests, run against the standIn heaters from LoopbackTest, that add a heater from the
 * LAN list with its key, by smart config through the Configure screen and ConfigureHelper, and by
 * AP configuration. They check what gets saved, what the heater received and how failures are
 * reported. The listener records device ids on success and exception simple names on failure, so
 * results compare as lists of strings. The waiting uses the LoopbackTest helpers waitFor and
 * runFor.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.been.ConfigureOfflineDialog;
import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.config.Configure;
import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.ApConfigureHelper;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4, 5 and 15: adding a heater by its key, by smart config and by AP configuration. */
public class AddHeaterTest extends LoopbackTest {
	/**
	 * CopyOnWriteArrayList, because configuration threads add to it while the test thread reads
	 * it.
	 */
	private final List<String> outcomes = new CopyOnWriteArrayList<String>();
	/**
	 * Appends in callback order, so a duplicate success or failure shows up as an extra list
	 * entry.
	 */
	private final ConfigureListener listener = new ConfigureListener() {
		@Override
		public void onSuccess(DeviceItemBean bean) {
			outcomes.add(bean.getDeviceId());
		}

		@Override
		public void onFailed(Exception e) {
			outcomes.add(e.getClass().getSimpleName());
		}
	};

	/**
	 * Gives the drawable resource id a background was inflated from, or 0 when there is none, so
	 * button and field states can be compared by id.
	 */
	private int background(android.view.View view) {
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void lanFoundHeaterIsSavedWithItsKeyOnly() throws Exception {
		openDevices();
		// FirstActivity runs inside Activity1's activity group, so it is fetched from that group's
		// LocalActivityManager by its id.
		FirstActivity devices = (FirstActivity) Activity1.group.getLocalActivityManager().getActivity("FirstActivity");
		ListView list = devices.findViewById(R.id.DeviceList);
		// Polls for up to 8 s until the LAN probe lists heater 0001 as found but not saved.
		waitFor("the unsaved heater", 8000, () -> rows(list).contains("Devices 0001 [found on the LAN, not saved]"));
		int position = rows(list).indexOf("Devices 0001 [found on the LAN, not saved]");
		// Clicking the row must start InputPassword, carrying the heater's details in the intent
		// that is reused below.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent input = shadowOf(devices).getNextStartedActivity();
		assertEquals(InputPassword.class.getName(), input.getComponent().getClassName());

		// Both an empty key and a wrong one must show the error state, keep the screen open and
		// save nothing.
		for (String wrong : new String[] {"", "000000"}) {
			// A new screen for each attempt, so nothing from the previous attempt carries over.
			InputPassword screen = launch(InputPassword.class, input);
			((EditText) screen.findViewById(R.id.Device_Code)).setText(wrong);
			screen.Input_Password(null);
			assertEquals(R.drawable.password_state, background(screen.findViewById(R.id.PasswordState)));
			assertFalse(screen.isFinishing());
			assertTrue(DeviceManager.queryAllDevice(app).isEmpty());
		}

		// With the right key the screen closes and the heater is stored.
		InputPassword screen = launch(InputPassword.class, input);
		((EditText) screen.findViewById(R.id.Device_Code)).setText("123456");
		screen.Input_Password(null);
		assertTrue(screen.isFinishing());
		List<DeviceItem> saved = DeviceManager.queryAllDevice(app);
		// The stored record takes the serial and model from the LAN answer, with "0" in
		// namedefault.
		assertEquals("LC2-HT-0001", saved.get(0).getSerialNumber());
		assertEquals("0", saved.get(0).getNamedefault());
		assertEquals("HT-5325", saved.get(0).getDeviceType());

		// After a pause and resume of the main screen, the list must show the saved heater as
		// online within 8 s.
		main.pause().resume();
		waitFor("the saved heater online", 8000, () -> rows(list).contains("Devices 0001 [online]"));
	}

	@Test
	public void smartConfigSendsCredentialsAndOpensTheNewHeater() throws Exception {
		// Seeds a stored password for SSID "home"; the screen must show that SSID and prefill the
		// password.
		app.getSharedPreferences("ssid_file", Context.MODE_PRIVATE).edit().putString("home", "secret").commit();
		Configure configure = launch(Configure.class, null);
		assertEquals("home", ((TextView) configure.findViewById(R.id.name)).getText().toString());
		EditText password = configure.findViewById(R.id.code);
		assertEquals("secret", password.getText().toString());
		// A password with a space checks that it is sent and stored byte for byte.
		password.setText("pa55 word");

		configure.findViewById(R.id.btn_start).performClick();
		// Allows up to 15 s for the heater to answer and the screen to close.
		waitFor("the heater's answer", 15000, configure::isFinishing);
		// received holds what the heater decoded, with the SSID and password quoted so their exact
		// values are checked.
		assertTrue(standIn.received.contains("config <- smart config SSID \"home\" password \"pa55 word\""));
		// The password just used replaces the stored one for that SSID.
		assertEquals("pa55 word", app.getSharedPreferences("ssid_file", Context.MODE_PRIVATE).getString("home", null));

		// Configure hands control back to MainActivity, which must then open the new heater's
		// control screen as the second entry in Activity1's group.
		Intent back = shadowOf(configure).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		launch(MainActivity.class, back);
		waitFor("the heater's control screen", 3000, () -> Activity1.group.getHistorySize() == 2);
		assertTrue(Activity1.group.getLocalActivityManager().getActivity("DeviceNineActivity") instanceof DeviceNineActivity);
		DeviceItem saved = DeviceManager.queryAllDevice(app).get(0);
		// The serial, the type without its HT- prefix, and the key from the heater's answer are
		// saved.
		assertEquals("LC2-HT-0004", saved.getSerialNumber());
		assertEquals("5326", saved.getDeviceType());
		assertEquals("222222", saved.getcode());
		// No Wi-Fi lock may stay held once configuration has ended.
		assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void leavingSmartConfigStopsItInAnyLocale() throws Exception {
		Locale before = Locale.getDefault();
		// A Thai locale with Thai digits makes any default-locale number formatting produce
		// non-ASCII digits; stopping must still work.
		Locale.setDefault(Locale.forLanguageTag("th-TH-u-nu-thai"));
		try {
			Configure configure = launch(Configure.class, null);
			configure.findViewById(R.id.btn_start).performClick();
			// Back is pressed right after start, before anything has been sent.
			configure.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			runFor(2000);
			assertTrue(configure.isFinishing());
			// Nothing may reach the heater once the run has been stopped.
			assertFalse(standIn.received.stream().anyMatch(r -> r.startsWith("config")));
		} finally {
			// Restores the locale so other tests run with the default one.
			Locale.setDefault(before);
		}
	}

	@Test
	public void smartConfigReportsTheHeaterOnlyOnce() throws Exception {
		ConfigureHelper.getInstance().startConfigure(app, "home", "secret", listener);
		waitFor("the heater", 15000, () -> !outcomes.isEmpty());
		// An extra 500 ms after the first result gives any duplicate report time to arrive;
		// exactly one id must be recorded.
		runFor(500);
		assertEquals(List.of("LC2-HT-0004"), outcomes);
	}

	@Test
	public void configurationFailuresAreReportedOnceAndEndTheThreads() throws Exception {
		// The DHCP gateway is where AP configuration sends the credentials; nothing answers at the
		// address in nobody, so the run must time out.
		DhcpInfo nobody = new DhcpInfo();
		nobody.gateway = 0x0900007F;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(nobody);
		ApConfigureHelper.getInstance().startApConfigure(app, "home", "secret", listener);
		runFor(500);
		// Advances the main looper 100 s of fake time so the scheduled timeout fires without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		runFor(500);
		// A single ConfigureException: the timeout is reported exactly once.
		assertEquals(List.of("ConfigureException"), outcomes);

		// the configuration port is taken
		outcomes.clear();
		// Collects uncaught exceptions from every thread, so a configuration thread that dies is
		// caught here instead of going unseen.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try (DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.1", 15000))) {
			ApConfigureHelper.getInstance().startApConfigure(app, "home", "secret", listener);
			ConfigureHelper.getInstance().startConfigure(app, "home", "secret", listener);
			runFor(1000);
		} finally {
			// The finally block restores the handler and stops both helpers, so no thread leaks
			// into later tests.
			Thread.setDefaultUncaughtExceptionHandler(handler);
			ApConfigureHelper.getInstance().stopApConfigure();
			ConfigureHelper.getInstance().stopConfigure();
		}
		// Each helper reports its BindException once through the listener.
		assertEquals(List.of("BindException", "BindException"), outcomes);
		// No thread may end with an uncaught exception.
		assertEquals(List.of(), crashes);
	}

	@Test
	public void smartConfigStopsOnSecondPressAndShowsOfflineDialogWithoutWifi() throws Exception {
		Configure configure = launch(Configure.class, null);
		android.view.View start = configure.findViewById(R.id.btn_start);
		start.performClick();
		// The first press starts the run and turns the button into the stop image.
		assertEquals(R.drawable.smart_config_stop, background(start));
		start.performClick();
		// The second press stops it and brings back the start image.
		assertEquals(R.drawable.smart_config_start, background(start));
		runFor(2500);
		// For 2.5 s after stopping, nothing reaches the heater and the screen stays open.
		assertFalse(standIn.received.stream().anyMatch(r -> r.startsWith("config")));
		assertFalse(configure.isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Dropping the active network must bring up ConfigureOfflineDialog within 5 s and turn the
		// button into the failure image.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		waitFor("the offline dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof ConfigureOfflineDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.sc_btn_fail, background(start));
	}

	@Test
	public void apConfigurationSendsCredentialsToTheGatewayAndReturnsTheHeater() throws Exception {
		List<DeviceItemBean> found = new CopyOnWriteArrayList<DeviceItemBean>();
		ApConfigureHelper.getInstance().startApConfigure(app, "home", "secret", new ConfigureListener() {
			@Override
			public void onSuccess(DeviceItemBean bean) {
				found.add(bean);
			}

			// Failures are ignored here and would show up as the wait below running out.
			@Override
			public void onFailed(Exception e) {
			}
		});
		waitFor("the heater", 5000, () -> !found.isEmpty());
		// Stopped after the first result so the helper does not keep running into later tests.
		ApConfigureHelper.getInstance().stopApConfigure();
		assertTrue(standIn.received.contains("config <- AP SSID \"home\" password \"secret\""));
		DeviceItemBean heater = found.get(0);
		assertEquals("LC2-HT-0004", heater.getDeviceId());
		assertEquals("222222", heater.getKey());
		assertEquals("HT-5326", heater.getMcutypeName());
		// The address comes from the heater's reply, not from the gateway.
		assertEquals("127.0.0.2", heater.getIp());
		// After receiving the credentials, the heater must be on the LAN.
		assertTrue(standIn.heater("LC2-HT-0004").isOnLan());
	}
}
