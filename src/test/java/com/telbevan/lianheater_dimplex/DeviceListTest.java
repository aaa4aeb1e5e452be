/*
 * Saves heaters straight into DeviceManager storage, opens the Devices list and waits until each
 * row's icon, read back through rows, names the state the probes found. The standIn answers on the
 * LAN or through the cloud according to each Heater's settings, and its received log shows which
 * way a probe went. The last test holds the probe port itself to check what the app leaves running
 * when it cannot bind it.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.net.ProbeReceiveRunnable;

import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.Test;

/** Job 3: the Devices list marks saved heaters by what the LAN and cloud probes find. */
public class DeviceListTest extends LoopbackTest {

	@Test
	public void savedHeatersShowOnlineOfflineOrWrongKey() throws Exception {
		// 0001 has its matching key, 0002 a key other than its own 654321, 0003 is reached only
		// through the cloud, and 0099 is unknown to the standIn, giving one row per state.
		DeviceManager.addDevice(app, "LC2-HT-0001", "HT-5325", "Devices 0001", "0", "123456");
		DeviceManager.addDevice(app, "LC2-HT-0002", "HT-5250", "Devices 0002", "0", "000000");
		DeviceManager.addDevice(app, "LC2-HT-0003", "HT-9505", "Devices 0003", "0", "111111");
		DeviceManager.addDevice(app, "LC2-HT-0099", "HT-5325", "Devices 0099", "0", "555555");
		ListView list = openDevices();

		// Rows keep the saved order, and 12 s gives both the LAN and cloud probes time to answer.
		waitFor("each heater's state", 12000, () -> rows(list).equals(java.util.Arrays.asList(
				"Devices 0001 [online]", "Devices 0002 [wrong key]", "Devices 0003 [online]", "Devices 0099 [offline]")));
		assertTrue("the cloud-only heater is asked through the cloud",
				standIn.received.stream().anyMatch(r -> r.startsWith("cloud") && r.contains("\"imei\":\"LC2-HT-0003\"")));
	}

	@Test
	public void heaterFoundOnLanAppearsMarkedAndLeavesWhenSilent() throws Exception {
		DeviceManager.addDevice(app, "LC2-HT-0002", "HT-5250", "Devices 0002", "0", "654321");
		ListView list = openDevices();

		// 0001 is not saved here but still answers LAN probes, so it is listed beside the saved
		// 0002.
		waitFor("the unsaved heater", 8000, () -> rows(list).contains("Devices 0001 [found on the LAN, not saved]"));
		assertEquals(2, list.getAdapter().getCount());
		runFor(2500); // it keeps answering for a while before it falls silent

		// Taking 0001 off the LAN stops its answers, and its row is then dropped, leaving just the
		// saved heater.
		standIn.setOnLan(standIn.heater("LC2-HT-0001"), false);
		waitFor("the silent heater to leave", 12000, () -> !rows(list).contains("Devices 0001 [found on the LAN, not saved]"));
		assertEquals(java.util.Arrays.asList("Devices 0002 [online]"), rows(list));
	}

	@Test
	public void takenProbePortLeavesNoProbeThreadRunning() throws Exception {
		// Binding the probe port first makes the app's own bind fail; try-with-resources releases
		// the port afterward so later tests can bind it.
		try (DatagramSocket taken = new DatagramSocket(Constant.DEVICE_PROBE_PORT)) {
			openDevices();
			runFor(1000);
			// Searches every live thread's stack for a ProbeReceiveRunnable frame; finding none
			// means the failed bind left no receiver running.
			assertFalse(Thread.getAllStackTraces().keySet().stream().flatMap(thread -> Arrays.stream(thread.getStackTrace()))
					.anyMatch(frame -> frame.getClassName().equals(ProbeReceiveRunnable.class.getName())));
		}
	}
}
