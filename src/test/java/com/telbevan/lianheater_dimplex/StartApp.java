package com.telbevan.lianheater_dimplex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telbevan.lian.dao.DeviceManager;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): starts the heater stand-in, saves the
 * heaters named in -Dheaters=id:key,... as if added earlier, starts Appstart on loopback Wi-Fi and
 * prints the rows of the Devices screen once the probes have answered.
 */
public class StartApp extends LoopbackTest {

	@Test
	public void run() throws Exception {
		// Without -Dheaters the split yields one empty entry, which is skipped.
		for (String saved : System.getProperty("heaters", "").split(",")) {
			if (!saved.isEmpty()) {
				// Each entry needs id:key, and one without a colon throws.
				String[] idKey = saved.split(":");
				DeviceManager.addDevice(app, idKey[0], standIn.heater(idKey[0]) != null ? standIn.heater(idKey[0]).type : "HT-5325", "Devices " + idKey[0].substring(idKey[0].lastIndexOf('-') + 1), "0", idKey[1]);
			}
		}
		Appstart appstart = launch(Appstart.class, null);
		// Appstart only asks for MainActivity, and the test launches it with that intent.
		waitFor("the splash to hand over", 3000, () -> shadowOf(appstart).peekNextStartedActivity() != null);
		Intent next = shadowOf(appstart).getNextStartedActivity();
		launch(MainActivity.class, next);
		FirstActivity devices = (FirstActivity) Activity1.group.getLocalActivityManager().getActivity("FirstActivity");
		ListView list = devices.findViewById(R.id.DeviceList);
		// -Dseconds sets how long the probes get, 8 by default.
		long seconds = Long.getLong("seconds", 8);
		runFor(seconds * 1000);
		System.out.println("=== Devices screen ===");
		for (String row : rows(list)) {
			System.out.println("  " + row);
		}
	}
}
