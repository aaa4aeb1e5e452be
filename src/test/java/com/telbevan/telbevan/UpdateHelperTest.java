/*
 * Runs UpdateHelper's version check and update command against the cloud on loopback port 6001 and
 * records every listener call, in order, as text in one shared list. Each test then compares the
 * whole sequence of events. Time inside the update is driven by idling Robolectric's main looper,
 * which runs tasks posted with a delay without waiting in real time.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbevan.lianheater_dimplex.LoopbackTest;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import standin.HeaterStandIn;

/** Job 16: the SDK's firmware helper. */
public class UpdateHelperTest extends LoopbackTest {
	/**
	 * Both listeners write here, from callback threads and the main looper, while the test thread
	 * polls it.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();

	/**
	 * The bean carries only an id and a serverIp, which is all these checks need.
	 */
	private DeviceItemBean heater(String id, String serverIp) {
		return new DeviceItemBean.DeviceItemBuilder().deviceId(id).serverIp(serverIp).build();
	}

	private final UpdateVersionListener versionListener = new UpdateVersionListener() {
		@Override
		public void onNeedUpdate(String ver, String hw) {
			events.add("need " + ver + " " + hw);
		}

		@Override
		public void onNotRequired() {
			events.add("not required");
		}

		@Override
		public void onFailed(Exception e) {
			events.add("failed");
		}
	};

	private final UpdateChangeListener changeListener = new UpdateChangeListener() {
		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onFinish(boolean isSuccess) {
			events.add("finish " + isSuccess);
		}

		@Override
		public void onTimeOut() {
			events.add("time out");
		}
	};

	@Test
	public void versionCheckTellsWhetherAnUpdateIsNeeded() throws Exception {
		// Each check waits for its own answer before the next starts, so the list order matches
		// the call order.
		UpdateHelper.mInstance.updateDeviceVersion(heater("LC2-HT-0003", "http://127.0.0.1:6001"), versionListener);
		waitFor("the answer", 5000, () -> events.size() == 1);
		UpdateHelper.mInstance.updateDeviceVersion(heater("LC2-HT-0001", "http://127.0.0.1:6001"), versionListener);
		waitFor("the answer", 5000, () -> events.size() == 2);
		// Nothing listens on port 1, so this request fails and must reach onFailed.
		UpdateHelper.mInstance.updateDeviceVersion(heater("LC2-HT-0001", "http://127.0.0.1:1"), versionListener);
		waitFor("the answer", 5000, () -> events.size() == 3);
		// The expected values show onNeedUpdate's first argument is the heater's current version
		// (1.0.1) and its second is the latest firmware.
		assertEquals(List.of("need 1.0.1 " + HeaterStandIn.LATEST_FIRMWARE, "not required", "failed"), events);
	}

	@Test
	public void updateCommandFinishesOnceTheNewVersionIsSeen() throws Exception {
		UpdateHelper.mInstance.sendUpdateCpmmand(app, HeaterStandIn.LATEST_FIRMWARE, heater("LC2-HT-0003", "http://127.0.0.1:6001"), changeListener);
		waitFor("the start", 5000, () -> events.contains("start"));
		// Advances the main looper's clock by 30 seconds, so whatever UpdateHelper posted with a
		// delay runs now instead of in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor("the finish", 5000, () -> events.contains("finish true"));
	}

	@Test
	public void refusedOrUnansweredUpdateFailsOrTimesOut() throws Exception {
		// 0099 is unknown, so the command is refused and only "finish false" appears, with no
		// "start".
		UpdateHelper.mInstance.sendUpdateCpmmand(app, HeaterStandIn.LATEST_FIRMWARE, heater("LC2-HT-0099", "http://127.0.0.1:6001"), changeListener);
		waitFor("the refusal", 5000, () -> events.contains("finish false"));

		// With the update refused, the heater keeps reporting 1.0.1, so the new version is never
		// seen.
		standIn.heater("LC2-HT-0003").acceptsUpdate = false;
		UpdateHelper.mInstance.sendUpdateCpmmand(app, HeaterStandIn.LATEST_FIRMWARE, heater("LC2-HT-0003", "http://127.0.0.1:6001"), changeListener);
		waitFor("the start", 5000, () -> events.contains("start"));
		// Steps looper time forward in 5-second slices, at most 32 slices or 160 seconds, and
		// stops early once the time-out arrives. The 50 ms sleep lets background answers land
		// between slices.
		for (int second = 0; second < 160 && !events.contains("time out"); second += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Thread.sleep(50);
		}
		// The refused update must not add a second finish after its time-out.
		assertEquals(List.of("finish false", "start", "time out"), events);
	}
}
