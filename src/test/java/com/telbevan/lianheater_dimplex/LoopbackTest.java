package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import standin.HeaterStandIn;

import com.telbevan.lian.net.ProbeHelper;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts Wi-Fi on loopback (gateway 127.0.0.2, SSID "home") before each test, so that probes go to
 * 127.0.0.255 and configuration to 127.0.0.2, and starts the heater stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoopbackTest {
	protected HeaterStandIn standIn;
	protected Context app;

	@Before
	public void setUpLoopback() throws Exception {
		app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0200007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("home".getBytes()).build());
		standIn = new HeaterStandIn();
		standIn.start();
	}

	@After
	public void tearDownLoopback() {
		ProbeHelper.stopProbe();
		ProbeHelper.stopRemoteProbe();
		DeviceProbeHelper.getInstance().stopProbe();
		RequestHelper.getInstance().releaseSocket();
		standIn.stop();
	}

	/** Runs the main looper and real time side by side. */
	protected void runFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper and real time side by side until the condition holds. */
	protected void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
