/*
 * Drives MainActivity's bottom radio buttons, the settings tab, the language picker, a hidden
 * version gesture and the exit dialog. Settings are read from and written to the tag_file
 * preferences and the LANGUAGe preference, and the helpers tags, image and inTab read those values
 * and the current tab's views back. main, set by launch, is the MainActivity these helpers use, so
 * openDevices must run before settingsTab.
 */
package com.telbevan.lianheater_dimplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.SharePreferenceUtils;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 11, 12, 13 and 14: tabs, settings, language, about and exit. */
public class TabsSettingsTest extends LoopbackTest {

	private SharedPreferences tags() {
		return app.getSharedPreferences("tag_file", Context.MODE_PRIVATE);
	}

	private int image(ImageView view) {
		// Prefers the foreground drawable and falls back to the background, returning the resource
		// id it was created from.
		return shadowOf(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	private <T extends View> T inTab(MainActivity activity, int id) {
		// Looks up the view inside the content of the tab now shown.
		return activity.getTabHost().getCurrentView().findViewById(id);
	}

	private MainActivity settingsTab() {
		MainActivity activity = main.get();
		activity.findViewById(R.id.radio_button1).performClick();
		return activity;
	}

	@Test
	public void radioButtonsSwitchTabsWithVibrationAndSound() throws Exception {
		// Shake and voice at 1 turn on the 400 ms vibration and the option sound for each tab
		// change.
		tags().edit().putInt("Tag_shake", 1).putInt("Tag_voice", 1).commit();
		openDevices();
		MainActivity activity = main.get();
		RadioButton settings = activity.findViewById(R.id.radio_button1);

		settings.performClick();
		assertEquals(MainActivity.TAB_SETTING, activity.getTabHost().getCurrentTabTag());
		// The selected button turns orange_title and the others dark_grey.
		assertEquals(app.getColor(R.color.orange_title), settings.getCurrentTextColor());
		assertEquals(app.getColor(R.color.dark_grey), ((RadioButton) activity.findViewById(R.id.radio_button0)).getCurrentTextColor());
		// Constant.vibrator and Constant.pool are the Vibrator and SoundPool the app uses, so
		// their shadows record what the tap did.
		assertEquals(400, shadowOf(Constant.vibrator).getMilliseconds());
		assertTrue(shadowOf(Constant.pool).wasResourcePlayed(R.raw.voice_opt));

		activity.findViewById(R.id.radio_button2).performClick();
		assertEquals(MainActivity.TAB_ABOUT, activity.getTabHost().getCurrentTabTag());
		assertTrue(activity.getTabHost().getCurrentView().findViewById(R.id.about_title) != null);

		activity.findViewById(R.id.radio_button0).performClick();
		assertEquals(MainActivity.TAB_DEVICE, activity.getTabHost().getCurrentTabTag());
		// Back on the Devices tab, the group still holds FirstActivity under that name.
		assertTrue(Activity1.group.getLocalActivityManager().getActivity("FirstActivity") instanceof FirstActivity);
	}

	@Test
	public void sixQuickTwoFingerPressesOnAHeaterScreenToastItsVersion() throws Exception {
		openHeater("LC2-HT-0001", "123456", "HT-5325", "DeviceNineActivity");
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState) makes a second-finger
		// press, reused for every touch.
		MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 0, 0, 0);
		// Five presses in a row show no toast; the sixth shows the app version.
		for (int i = 0; i < 5; i++) {
			main.get().onTouchEvent(press);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		main.get().onTouchEvent(press);
		assertEquals("Version: 1.0.3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsStartFromStoredValuesAndStoreEachChange() throws Exception {
		// Only shake is stored, so voice starts off and the unit starts on Celsius, shown by
		// c_temp with the unit switch checked.
		tags().edit().putInt("Tag_shake", 1).commit();
		SharePreferenceUtils.putString(app, "LANGUAGe", "language", "de");
		openDevices();
		MainActivity activity = settingsTab();
		ToggleButton shake = inTab(activity, R.id.shake_switch);
		ToggleButton voice = inTab(activity, R.id.voice_switch);
		ToggleButton unit = inTab(activity, R.id.unit_switch);
		assertTrue(shake.isChecked());
		assertFalse(voice.isChecked());
		assertTrue(unit.isChecked());
		assertEquals(R.drawable.c_temp, image(inTab(activity, R.id.UnitsImg)));
		assertEquals(R.drawable.lang_de, image(inTab(activity, R.id.iv_flag)));

		// Each toggle stores its new value at once: voice 1, unit 1 with the f_temp image, and
		// shake 0.
		voice.performClick();
		unit.performClick();
		shake.performClick();
		assertEquals(R.drawable.f_temp, image(inTab(activity, R.id.UnitsImg)));
		assertEquals(1, tags().getInt("Tag_voice", 0));
		assertEquals(1, tags().getInt("Tag_Unit", 0));
		assertEquals(0, tags().getInt("Tag_shake", 1));

		// Destroying and reopening MainActivity checks that the switches are rebuilt from the
		// stored values.
		main.pause().stop().destroy();
		openDevices();
		activity = settingsTab();
		assertTrue(((ToggleButton) inTab(activity, R.id.voice_switch)).isChecked());
		assertFalse(((ToggleButton) inTab(activity, R.id.unit_switch)).isChecked());
		assertFalse(((ToggleButton) inTab(activity, R.id.shake_switch)).isChecked());

		View languageRow = inTab(activity, R.id.ryt_change_language);
		// The language row starts LangChoose from the activity that owns the row.
		languageRow.performClick();
		Intent next = shadowOf((Activity) languageRow.getContext()).getNextStartedActivity();
		assertEquals(LangChoose.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void choosingALanguageStoresAndAppliesItThenShowsSettings() throws Exception {
		SharePreferenceUtils.putString(app, "LANGUAGe", "language", "de");
		LangChoose choose = launch(LangChoose.class, null);
		ListView list = choose.findViewById(R.id.LangList);
		// Twenty languages are listed; the stored de sits at position 5 and is highlighted
		// dark_orange.
		assertEquals(20, list.getAdapter().getCount());
		View german = list.getAdapter().getView(5, null, list);
		assertEquals("Deutsch", ((TextView) german.findViewById(R.id.LangTv)).getText().toString());
		assertEquals(app.getColor(R.color.dark_orange), ((ColorDrawable) german.getBackground()).getColor());

		// Tapping position 6 stores fr, applies the French locale at once and closes the picker.
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
		assertEquals("fr", SharePreferenceUtils.getStringValue(app, "LANGUAGe", "language", null));
		assertEquals(Locale.FRENCH, app.getResources().getConfiguration().locale);
		assertTrue(choose.isFinishing());

		Intent back = shadowOf(choose).getNextStartedActivity();
		// The intent it leaves opens MainActivity on the settings tab, with that tab's button
		// checked and the French flag shown.
		MainActivity activity = launch(MainActivity.class, back);
		assertEquals(MainActivity.TAB_SETTING, activity.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_button1)).isChecked());
		assertEquals(R.drawable.lang_fr, image(inTab(activity, R.id.iv_flag)));

		LangChoose again = launch(LangChoose.class, null);
		// Tapping the picker's background closes it.
		again.findViewById(R.id.LangChooseBg).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void exitDialogEndsTheProcessOnlyWhenConfirmed() throws Exception {
		openDevices();
		Activity activity = main.get();

		// dialog_Exit shows an AlertDialog on the given activity, which getLatestAlertDialog then
		// fetches.
		SecondActivity.dialog_Exit(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and leaves the process alive.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runFor(200);
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		SecondActivity.dialog_Exit(activity);
		// The positive button kills the process; ShadowProcess records the kill instead of ending
		// the test JVM.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runFor(200);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
