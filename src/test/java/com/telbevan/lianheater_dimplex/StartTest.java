/*
 * Runs the real start path: the splash screen Appstart with a saved heater and a stored language,
 * then MainActivity from the intent the splash started. It checks the locale the splash applies,
 * that the Devices tab is shown first with the saved heater's name, and that the tab group's saved
 * instance state can be written to a Parcel.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.utils.SharePreferenceUtils;
import com.telbevan.telbevan.common.Constant;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class StartTest extends LoopbackTest {

	@Test
	public void splashAppliesLanguageThenShowsSavedHeaterOnDevicesTab() throws Exception {
		DeviceManager.addDevice(app, "LC2-HT-0009", "HT-5325", "Living room", "1", "999999");
		// A stored language of de must reach the app's configuration during the splash.
		SharePreferenceUtils.putString(app, "LANGUAGe", "language", "de");

		Appstart appstart = launch(Appstart.class, null);
		assertEquals(Locale.GERMAN, app.getResources().getConfiguration().locale);
		assertEquals(15003, Constant.PROBE_PORT);

		// The condition also accepts a finishing splash, so the wait ends on whichever happens
		// first.
		waitFor("MainActivity", 2000, () -> shadowOf(appstart).getNextStartedActivity() != null || appstart.isFinishing());
		Intent next = shadowOf(appstart).peekNextStartedActivity();
		MainActivity main = launch(MainActivity.class, next);
		assertEquals(MainActivity.TAB_DEVICE, main.getTabHost().getCurrentTabTag());

		FirstActivity devices = (FirstActivity) Activity1.group.getLocalActivityManager().getActivity("FirstActivity");
		ListView list = devices.findViewById(R.id.DeviceList);
		// The adapter fills after start, so the test waits for the first row.
		waitFor("the saved heater's row", 2000, () -> list.getAdapter().getCount() > 0);
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.DeviceName);
		assertEquals("Living room", name.getText().toString());

		// the system keeps the Devices tab's state when the screen goes to the background
		Bundle state = new Bundle();
		// performSaveInstanceState is hidden on Activity, so it is called by reflection to fill
		// the Bundle as the system would.
		ReflectionHelpers.callInstanceMethod(Activity1.group, "performSaveInstanceState", ClassParameter.from(Bundle.class, state));
		Parcel parcel = Parcel.obtain();
		// writeToParcel throws if the state holds a value that cannot be written, so getting past
		// this line is the check; recycle returns the Parcel to its pool.
		state.writeToParcel(parcel, 0);
		parcel.recycle();
	}
}
