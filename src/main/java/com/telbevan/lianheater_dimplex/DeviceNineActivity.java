/*
 * Shows and controls one networked heater: it reads the device's status string, draws
 * temperatures, timer, energy and mode toggles, and sends commands when buttons are pressed.
 * Status comes either from the launching Intent or from a poll that a Timer started in onResume
 * sends every two seconds. Each reply is parsed into the room_temp, off_time, set_temp, power and
 * stateMsg fields and then drawn by handler message 100. Button clicks send a command through
 * baseRequest, and only a successful reply posts the matching flag to mUiHandler, which updates
 * the widgets. Repeated failures restart a device probe whose callback switches between a local
 * socket and the remote server; onPause stops the timer and socket and saves the shown
 * temperatures for the next unit switch.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.lian.been.SendCommandHelper;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.ToastUtils;
import com.telbevan.lian.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget changes happen in the two Handler instances created on the main thread. The Timer thread
 * and the network callbacks set fields and send messages, and also call Activity1.group methods
 * directly.
 */
public class DeviceNineActivity extends Activity {

	/**
	 * did and code identify the device; code becomes the key of bean and of the probe bean.
	 */
	private String did;
	private String code;
	private ImageView iv_back;
	private TextView tv_device_name;
	/**
	 * Time in milliseconds of the last click that ran through the whole switch. Both the 200 ms
	 * click debounce and the 2000 ms poll pause read it; early returns at a limit do not update
	 * it.
	 */
	private long  lastClick = 0;
	private String room_temp;
	/**
	 * Second gate for clicks besides the debounce. It is set back to true on every command or
	 * status reply, on each limit return and in onResume.
	 */
	private boolean IsSucSend=true;
	/**
	 * setTemp holds the set temperature in Celsius even when °F is shown. tempBeforeRaise and
	 * tempBeforeLower keep the value a click started from, so mUiHandler cases 3 and 4 can draw
	 * the result when the reply arrives.
	 */
	private int tempBeforeRaise,tempBeforeLower,room_Temp,setTemp;
	/**
	 * Unit currently drawn in the temperature views, 0 for °C and 1 for °F. SetTempUnit compares
	 * it with the wanted unit Constant.Tag_Unit, and onPause reads it.
	 */
	private int TagUnit;
	/**
	 * Timer value in minutes as a decimal string, taken from field 3 of the status.
	 */
	private String off_time;
	private String set_temp;
	private TextView tv_temp;
	private TextView tv_room_temp;
	private RoundProgressBar rpb_power;
	private RoundProgressBar rpb_time;
	private TextView tv_time;
	private TextView tv_power;
	private CheckBox cb_power;
	private CheckBox cb_eco;
	private CheckBox cb_rotation;
	private RadioButton rb_small_fire;
	private RadioButton rb_big_fire;
    private String power;
	private TextView tv_temp_unit;
	private TextView tv_room_temp_unit;
	private ImageView iv_time_add;
	private ImageView iv_time_sub;
	private ImageView iv_temp_add;
	private ImageView iv_temp_sub;
	private Timer mTimer;
	/**
	 * Eight '0'/'1' chars from the first two hex digits of the status flags; index 0 is the
	 * highest bit. Handler case 100 reads indices 3 to 7.
	 */
	private char[] stateMsg;
	/**
	 * True while the heater is drawn as on. The click handler uses it to choose the power command
	 * and its reply flag.
	 */
	private boolean isPowerImageChange;
	private boolean isEcoImageChange;
	private ImageView iv_time;
	private boolean isRotation=false;

	private TextView settingTime;
	/**
	 * Hours and minutes parsed from settingTime by the time-button clicks and read again by
	 * mUiHandler cases 15 and 16, so the reply is drawn from the value the click started from.
	 * powerOn also overwrites them.
	 */
	private int hour, minute;
	private int shownTemp;
	private ImageView iv_temp;
	/**
	 * bean holds the connection data (ip, key, id, server URL) used by every request. newbean is
	 * the last result of the reconnect probe, which the timer reads while an update dialog is up.
	 */
	private DeviceItemBean bean,newbean;
	private String Tag="DeviceActivity";
	private String ip;
	/**
	 * Counts two-second timer ticks while the update progress dialog is shown; it is reset to 0
	 * while that dialog is not shown.
	 */
	private int updateWaitTicks = 0;
	/**
	 * Version string from the last version reply, compared with the device version after an
	 * update.
	 */
	private String hw;
	/**
	 * Raw server address from the Intent; the version checks run only when it is non-empty.
	 */
	private String serverip;

	private void findView() {
		iv_back = bind(R.id.iv_back);
		tv_device_name = bind(R.id.tv_device_name);
		rpb_power = bind(R.id.rb_device_power);
		rpb_time = bind(R.id.rb_device_time);
		tv_time = bind(R.id.tv_device_time);
		tv_power = bind(R.id.tv_device_power);

		tv_temp = bind(R.id.tv_temp);
		tv_room_temp = bind(R.id.tv_room_temp);
		tv_temp_unit = bind(R.id.tv_temp_unit);
		tv_room_temp_unit = bind(R.id.tv_room_temp_unit);
		iv_time_add = bind(R.id.iv_time_add);
		iv_time_sub = bind(R.id.iv_time_sub);
		iv_temp_add = bind(R.id.iv_temp_add);
		iv_temp_sub = bind(R.id.iv_temp_sub);

        cb_power = bind(R.id.cb_power);
		cb_eco = bind(R.id.cb_eco);
		cb_rotation = bind(R.id.cb_rotation);
		rb_small_fire = bind(R.id.rb_small_fire);
		rb_big_fire = bind(R.id.rb_big_fire);
		settingTime = bind(R.id.settingtime);
		iv_temp = bind(R.id.iv_temp);
		iv_time = bind(R.id.iv_time);
	}

	private void setListener() {
		iv_back.setOnClickListener(mClickListener);
		cb_power.setOnClickListener(mClickListener);
		cb_eco.setOnClickListener(mClickListener);
		cb_rotation.setOnClickListener(mClickListener);
		rb_big_fire.setOnClickListener(mClickListener);
		rb_small_fire.setOnClickListener(mClickListener);
		iv_temp_add.setOnClickListener(mClickListener);
		iv_temp_sub.setOnClickListener(mClickListener);
		iv_time_add.setOnClickListener(mClickListener);
		iv_time_sub.setOnClickListener(mClickListener);
	}

	/**
	 * Every button goes through this one listener. Each command is built with
	 * SendCommandHelper.controlDevice, together with a flag that names the mUiHandler case to run
	 * once the device answers "00". The widgets are not changed here.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(Constant.TAG, "点击按键后lastClick---->" + lastClick);
			// Drops a click that comes within 200 ms of the last accepted one, or while IsSucSend
			// is false.
			if (System.currentTimeMillis() - lastClick > 200  && IsSucSend) {

				switch (v.getId()) {
					case R.id.iv_back:
						Activity1.group.back();
						break;
					case R.id.cb_power:
						if(Constant.vibrator!=null&&Constant.Tag_shake==1){Constant.vibrator.vibrate(600);}
						if(Constant.pool!=null&&Constant.Tag_voice==1){Constant.pool.play(Constant.source_powerid,1, 1, 0, 0, 1);}

						// When the heater is drawn as on, the command is "02-00" and flag 1 draws
						// it off. When it is off, the command is "02-01" and flag 2 draws it on.
						String powerStatus = isPowerImageChange ? "02-00" : "02-01";
						String powerCommand = SendCommandHelper.controlDevice(did, powerStatus);
						int powerFlag = isPowerImageChange ? 1 : 2;
						baseRequest(powerCommand, powerFlag);
						break;
					case R.id.rb_small_fire:
						button_shake();
						button_voice();
						// Both fire buttons send a fixed command. Flags 9 and 10 turn one radio
						// button on and the other off.
						String smallFireCommand = SendCommandHelper.controlDevice(did, "02-02");
						baseRequest(smallFireCommand, 9);
						break;
					case R.id.rb_big_fire:
						button_shake();
						button_voice();
						String bigFireCommand = SendCommandHelper.controlDevice(did, "02-03");
						baseRequest(bigFireCommand, 10);
						break;
					case R.id.cb_rotation:
						button_shake();
						button_voice();
						// The same command is sent in both states; the current state picks the
						// flag, so on gives 5, which draws rotation off.
						String rotationCommand = SendCommandHelper.controlDevice(did, "02-04");
						int rotationFlag = isRotation ? 5 : 6;
						baseRequest(rotationCommand, rotationFlag);
						break;
					case R.id.cb_eco:
						button_shake();
						button_voice();
						// As with rotation, eco on picks flag 7, which draws eco off, and eco off
						// picks flag 8.
						String ecoCommand = SendCommandHelper.controlDevice(did, "02-05");
						int ecoFlag = isEcoImageChange ? 7 : 8;
						baseRequest(ecoCommand, ecoFlag);
						break;
					case R.id.iv_temp_add:
						button_shake();
						button_voice();
						// In °C mode the start value is read from the shown text. In °F mode the
						// text holds Fahrenheit, so setTemp in Celsius is used instead. At 35 the
						// button is disabled and nothing is sent.
						if (Constant.Tag_Unit == 0) {
							tempBeforeRaise = Integer.valueOf(tv_temp.getText().toString());
							if (tempBeforeRaise == 35) {
								iv_temp_add.setClickable(false);
								IsSucSend = true;
								return;
							}
						} else if (Constant.Tag_Unit == 1) {
							tempBeforeRaise = setTemp;
							if (tempBeforeRaise == 35) {
								iv_temp_add.setClickable(false);
								IsSucSend = true;
								return;
							}
						} else {
							tempBeforeRaise = Integer.valueOf(tv_temp.getText().toString());
							if (tempBeforeRaise == 35) {
								iv_temp_add.setClickable(false);
								IsSucSend = true;
								return;
							}
						}
						// The new Celsius value is sent padded to two digits: 21 becomes
						// "01-01-22".
						String addTempCommand = SendCommandHelper.controlDevice(did, "01-01-"
								+ String.format("%1$02d", tempBeforeRaise + 1));
						baseRequest(addTempCommand, 3);
						break;

					case R.id.iv_temp_sub:
						button_shake();
						button_voice();
						// Same as raising, with 5 as the lower stop; from 6 the command is
						// "01-01-05".
						if (Constant.Tag_Unit == 0) {
							tempBeforeLower = Integer.valueOf(tv_temp.getText().toString());
							if (tempBeforeLower == 5) {
								iv_temp_sub.setClickable(false);
								IsSucSend = true;
								return;
							}
						} else if (Constant.Tag_Unit == 1) {
							tempBeforeLower = setTemp;
							if (tempBeforeLower == 5) {
								iv_temp_sub.setClickable(false);
								IsSucSend = true;
								return;
							}
						} else {
							tempBeforeLower = Integer.valueOf(tv_temp.getText().toString());
							if (tempBeforeLower == 5) {
								iv_temp_sub.setClickable(false);
								IsSucSend = true;
								return;
							}
						}
						String subTempCommand = SendCommandHelper.controlDevice(did, "01-01-"
								+ String.format("%1$02d", tempBeforeLower - 1));
						baseRequest(subTempCommand, 4);
						break;

					case R.id.iv_time_add:
						button_shake();
						button_voice();
						// settingTime is "HH:MM", so chars 0-1 are the hours and 3-4 the minutes:
						// "01:30" gives hour 1 and minute 30.
						hour = Integer.valueOf(settingTime.getText().toString().substring(0, 2));
						minute = Integer.valueOf(settingTime.getText().toString().substring(3, 5));

						// With leftover minutes the next value is hour+2, so 10:30 still sends 12
						// and 11:xx is blocked. On a whole hour 11:00 sends 12 and 12:00 is
						// blocked.
						if (minute > 0) {
							if (hour > 10) {
								iv_time_add.setClickable(false);
								IsSucSend = true;
								return;
							}
						} else {
							if (hour > 11) {
								iv_time_add.setClickable(false);
								IsSucSend = true;
								return;
							}
						}
						Log.e("TAG", "----hour=" + hour + "------minute-" + minute);
						// The command carries whole hours: "01:30" sends 03, and "02:00" also
						// sends 03.
						String settingTime1 = SendCommandHelper.controlDevice(did,
								"01-02-" + String.format("%1$02d", minute > 0 ? hour + 2 : hour + 1));
						baseRequest(settingTime1, 16);
						break;

					case R.id.iv_time_sub:
						button_shake();
						button_voice();
						hour = Integer.valueOf(settingTime.getText().toString().substring(0, 2));
						minute = Integer.valueOf(settingTime.getText().toString().substring(3, 5));

						// Only 00:00 is blocked. With leftover minutes the hour is kept ("01:30"
						// sends 01); otherwise one hour is taken off ("02:00" sends 01).
						if (minute != 0 || hour != 0) {
							String settingTime = SendCommandHelper.controlDevice(did,
									"01-02-" + String.format("%1$02d", minute > 0 ? hour : hour - 1));
							baseRequest(settingTime, 15);
						} else {
							iv_time_sub.setClickable(false);
							IsSucSend = true;
							return;
						}
						break;
				}
				// Reached only when the switch ends without an early return.
				lastClick = System.currentTimeMillis();
			}
		}
	};


	/**
	 * Message 100 redraws the whole screen from the parsed status fields; 200, 300 and 400 show a
	 * dialog or a toast. Messages come from network callbacks, processExtraData and the timer
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 100:
					// The text values are drawn only when all four status strings are present. In
					// °F mode integer math converts and truncates: 21°C gives 21*9/5+32 = 69.
					if (!TextUtils.isEmpty(room_temp) && !TextUtils.isEmpty(off_time) && !TextUtils.isEmpty(set_temp) && !TextUtils.isEmpty(power)) {
						double power_value = Double.valueOf(power);
						Log.e(Tag,"----powervalue----"+power_value);
						// power is divided by 1000 for display: "1500" shows 1.5 with KWH on the
						// next line.
						tv_power.setText(power_value / 1000d + "\nKWH");
						if(Constant.Tag_Unit==1){
							TagUnit=1;
							setTemp =Integer.valueOf(set_temp);
							tv_room_temp.setText(String.valueOf(Integer.valueOf(room_temp)*9/5+32));
							tv_temp.setText(String.valueOf(setTemp*9/5+32));
							tv_temp_unit.setText("°F");
							tv_room_temp_unit.setText("°F");
						}else{
							TagUnit=0;
							setTemp =Integer.valueOf(set_temp);
							tv_room_temp.setText(room_temp);
							tv_temp.setText(set_temp);
							tv_temp_unit.setText("°C");
							tv_room_temp_unit.setText("°C");
						}
					}

					// off_time is in minutes: 90 splits into hour 1 and minute 30 and shows
					// "01:30".
					int minutes = Integer.valueOf(off_time);
					int hour = minutes / 60;
					int minute = minutes - hour * 60;
					settingTime.setText(String.format("%1$02d", hour) + ":" + String.format("%1$02d", minute));

					// The pattern "####.#" drops a trailing .0, so the else branch adds it back:
					// 90 minutes shows "1.5H" and 120 shows "2.0H".
					DecimalFormat hoursFormat = new DecimalFormat("####.#");
					String worktimes = hoursFormat.format(Float.parseFloat(off_time) / 60);
					if (worktimes.contains(".")) {
						tv_time.setText(worktimes + "H");
					} else {
						tv_time.setText(worktimes + ".0" + "H");
					}

					// Integer division comes first, then scaling: 90 gives 9000/60 = 150, times
					// 0.01 = 1.5 hours. The ring shows ceil(100*1.5/12) = 13 percent of a 12-hour
					// range.
					double hour_percent = minutes * 100 / 60 * 0.01;
					rpb_time.setProgress((int) Math.ceil(100 * hour_percent / 12));

					// Bit index 7 decides power. When it is off, only powerOff runs and the eco,
					// rotation and fire bits are not read.
					if (TextUtils.equals("0", String.valueOf(stateMsg[7]))) {
						// 关机
						cb_power.setChecked(false);
						isPowerImageChange = false;
						powerOff();
					} else {
						cb_power.setChecked(true);
						isPowerImageChange = true;
						powerOn();
						// Bit index 4 drives eco. ecoOn or ecoOff runs after powerOn, so it
						// overrides the clickability that powerOn set.
						if (String.valueOf(stateMsg[4]).equals("0")) {
							// ECO状态
							cb_eco.setChecked(false);
							isEcoImageChange = false;
							if (isPowerImageChange)
								ecoOff();
						} else {
							cb_eco.setChecked(true);
							isEcoImageChange = true;
							if (isPowerImageChange)
								ecoOn();
						}

						// Bit index 5 is rotation; any char other than '0' counts as on.
						cb_rotation.setChecked(!TextUtils.equals("0", String.valueOf(stateMsg[5])));
						isRotation = cb_rotation.isChecked();
						if (cb_rotation.isChecked()) {
							cb_rotation.setBackgroundResource(R.drawable.icon_rotation_on);
						} else {
							cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
						}

						// 火大火小
						Log.e(Tag,"----stateMsg[3]----"+stateMsg[3]);
						// Bit index 3 decides whether the fire buttons are usable. Their choice
						// from bit index 6 ('0' means small) is drawn only when eco is off.
						if (String.valueOf(stateMsg[3]).equals("0")) {
							// 发热状态
							Log.e(Tag,"----stateMsg[3]----发热体不工作");
							fireOff();
						} else {
							fireOn();
							Log.e(Tag,"----stateMsg[3]----发热体在工作");
							if (!isEcoImageChange) {
								rb_small_fire.setChecked(TextUtils.equals("0", String.valueOf(stateMsg[6])));
								rb_big_fire.setChecked(!TextUtils.equals("0", String.valueOf(stateMsg[6])));
								if (rb_small_fire.isChecked()) {
									rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_on);
								} else {
									rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_off);
								}
								if (rb_big_fire.isChecked()) {
									rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_on);
								} else {
									rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
								}
							}
						}
					}

					// Arrow limits come from set_temp in Celsius: 5 disables lowering and 35
					// disables raising. This is skipped when the heater is off or in eco, where
					// those calls leave the arrows locked.
					if (isPowerImageChange && !isEcoImageChange) {
						iv_temp_sub.setClickable(Integer.valueOf(set_temp) >= 6);
						iv_temp_add.setClickable(Integer.valueOf(set_temp) <= 34);
						if (iv_temp_add.isClickable()) {
							iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
						} else {
							iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
						}
						if (iv_temp_sub.isClickable()) {
							iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
						} else {
							iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
						}
					}

					// With leftover minutes, raising stays allowed up to hour 10. On a whole hour
					// it is allowed up to hour 11, and lowering is allowed above 00:00. For
					// example, 600 minutes gives 10:00, with both arrows on.
					if (isPowerImageChange) {
						minutes = Integer.valueOf(off_time);
						hour = minutes / 60;
						minute = minutes - hour * 60;
						if (minute > 0) {
							iv_time_add.setClickable(hour <= 10);
						} else {
							iv_time_sub.setClickable(hour != 0);
							iv_time_add.setClickable(hour <= 11);
						}
						if (iv_time_add.isClickable()) {
							iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
						} else {
							iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
						}
						if (iv_time_sub.isClickable()) {
							iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
						} else {
							iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
						}
					}

					break;
				// Message 200 comes from a status poll answering suc "02"; 300 and 400 come from
				// version checks after an update.
				case 200:
					Activity1.group.DialogShow();
					break;
				case 300:
					ToastUtils.showToastShortOnce(DeviceNineActivity.this, "It's Failure!");
					break;
				case 400:
					ToastUtils.showToastShortOnce(DeviceNineActivity.this, "It's OK!");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Uses the same hours math as message 100, but the label is rounded up to whole hours and
	 * capped at 12. For example, 90 minutes gives 1.5, shown as "2.0H", with progress 13. More
	 * than 12 hours shows "12.0H" and full progress.
	 */
	private void showTime(int minbutes) {
		double hour = minbutes * 100 / 60 * 0.01;
		Log.d("TAG", "hour=" + hour);
		Log.d("TAG", "-minbutes=" + minbutes + "--------hour=" + Math.ceil(hour));
		if (Math.ceil(hour) <= 12) {
			tv_time.setText(Math.ceil(hour) + "H");
		} else {
			hour = 12;
			tv_time.setText("12.0H");
		}
		rpb_time.setProgress((int) Math.ceil(100 * hour / 12));
	}

	/**
	 * Handles the version reply requested in processExtraData; reply flag 10 is the only one read.
	 * The hw it stores is reused by the timer's post-update check.
	 */
	private ResponseCallBack responseCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int flag, JSONObject data) {
			if (flag == 10) {
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String suc = data.getString("suc");
					Log.i(Tag, "hw------>" + hw);
					Log.i(Tag, "ver------>" + ver);
					Log.i(Tag, "suc------>" + suc);
					// Dots are removed so versions compare as whole numbers. "1.2.3" becomes 123.
					// An upgrade dialog is offered when the device version is lower than hw. A
					// version with no digits left throws NumberFormatException here, which is
					// caught below like a malformed reply.
					int deviceVersionNumber = Integer.valueOf(ver.replace(".", ""));
					if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip)) {
						Constant.softversion = ver;

						// The upgrade dialog is posted through mDialogHandler with a 100 ms delay,
						// so it runs on the main thread.
						if (deviceVersionNumber < Integer.valueOf(hw.replace(".", ""))) {
							mDialogHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Activity1.group.upgradeDialogShow(did, serverip, hw);
								}
							}, 100);
						} else {
							Log.i(Tag, "已经是最新软件版本！");
						}
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailed(Exception e) {
			Log.i(Tag, "查询版本失败");
		}
	};

	/**
	 * Handles the periodic status poll from the timer. Suc "00" refreshes the status fields and
	 * posts message 100; "02" posts message 200. Any other code, or a failed request, adds one to
	 * Constant.ControlProbeFailTimes, which the timer checks.
	 */
	private ResponseCallBack mResponseCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int flag, JSONObject data) {
			if (flag == 61) {
				try {
					String suc = data.getString("suc");
					String[] probe_msg;
					String state_buff;
					String first_stateBuff;
					if ("00".equals(suc)) {
						Log.i(Tag, "成功获取设备状态----------->");
						IsSucSend=true;
						Constant.ControlProbeFailTimes = 0;
						// data1 is dash-separated: index 0 is the room temp, 3 the timer minutes,
						// 4 the power, 5 the set temp, and the last field the hex flags. Only the
						// first two hex digits become stateMsg.
						probe_msg = data.getString("data1").split("-");
						room_temp = probe_msg[0];
						off_time = probe_msg[3];
						set_temp = probe_msg[5];
						power = probe_msg[4];
						state_buff = probe_msg[probe_msg.length - 1];
						first_stateBuff = hexStringToBinary(state_buff.substring(0, 2));
						hexStringToBinary(state_buff.substring(2));
						stateMsg = first_stateBuff.toCharArray();

						handler.sendEmptyMessage(100);
						// A good reply closes both Activity1.group's dialog and its offline
						// dialog.
						Activity1.group.DialogMiss();
						Activity1.group.OfflineDialogMiss();
					} else if ("02".equals(suc)) {
						Log.i(Tag, "密码被改返回的suc----------->" + suc);
						handler.sendEmptyMessage(200);
					} else {
						Log.i(Tag, "mResponseCallBack离线远程返回的suc----------->" + suc);
						Constant.ControlProbeFailTimes = Constant.ControlProbeFailTimes + 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailed(Exception e) {
			Constant.ControlProbeFailTimes = Constant.ControlProbeFailTimes + 1;
			Log.i(Tag, "mResponseCallBack离线本地返回fail");
		}
	};

	/**
	 * Requested by the timer once the update dialog has waited more than 12 ticks and newbean is
	 * remotely online.
	 */
	private ResponseCallBack vResponseCallBack = new ResponseCallBack() {

		@Override
		public void onSuccess(int flag, JSONObject data) {
			if (flag == 10) {
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String suc = data.getString("suc");
					Log.i(Tag, "hw------>" + hw);
					Log.i(Tag, "ver------>" + ver);
					Log.i(Tag, "suc------>" + suc);
					if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip)) {
						Constant.softversion = ver;
						// Same version comparison as above, run after an upgrade. The result goes
						// to the status handler as message 300 (failure) or 400 (done).
						if (Integer.valueOf(ver.replace(".", "")) < Integer.valueOf(hw.replace(".", ""))) {

							handler.sendEmptyMessage(300);
						} else {
							handler.sendEmptyMessage(400);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailed(Exception e) {
			Log.i(Tag, "升级后vResponseCallBack查询版本失败");
		}
	};

	/**
	 * An unchecked cast to whatever type the receiving field has; a view of the wrong type fails
	 * with ClassCastException at the assignment.
	 */
	private <T> T bind(int resId) {
		return (T) findViewById(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_nine);
		// findView must come before setListener and processExtraData, which use the bound views.
		findView();
		setListener();
		processExtraData();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes processExtraData read the new extras instead of those of the first
		// Intent.
		setIntent(intent);
		processExtraData();
	}

	/**
	 * Reads the device identity from the Intent, draws any status it carries, rebuilds bean and,
	 * when a server address is given, asks for the version info. It runs on create and on every
	 * new Intent.
	 */
	private void processExtraData() {
		Intent intent = getIntent();
		did = intent.getStringExtra("DeviceDid");
		serverip=intent.getStringExtra("ServerIp");
		code =  intent.getStringExtra("DeviceCode");
		String name =  intent.getStringExtra("DeviceName");
		String nameDefault = intent.getStringExtra("DeviceNameDefault");
		String data =  intent.getStringExtra("DeviceData");
		// A default name is drawn as the localized R.string.Devices text plus the second
		// space-separated word, so "Heater 3" shows that text followed by "3".
		if(TextUtils.equals(nameDefault, "0") && name.contains(" ")){
			String[] strs = name.split(" ",-1);
			tv_device_name.setText(getString(R.string.Devices)+" "+strs[1]);
		}else{
			tv_device_name.setText(name);
		}
		Log.i("DeviceActivity", "从FirstActivity中传递的数据did为 ====="+did);
		Log.i("DeviceActivity", "从FirstActivity中传递的数据code为 ====="+code);
		if (data != null) {
			Log.i("DeviceActivity", "从FirstActivity中传递的数据data为 ====="+data);
			// Uses the same field layout as the poll reply in mResponseCallBack. Message 100 is
			// sent instead of drawing here, so the redraw runs through the handler.
			String[] probe_msg = data.split("-");
			room_temp = probe_msg[0];
			off_time = probe_msg[3];
			set_temp = probe_msg[5];
			power = probe_msg[4];

			String state_buff = probe_msg[probe_msg.length - 1];
			String first_stateBuff = hexStringToBinary(state_buff.substring(0, 2));
			hexStringToBinary(state_buff.substring(2));
			stateMsg = first_stateBuff.toCharArray();

			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
		}
		ip = intent.getStringExtra("DeviceIP");


		Log.i(Constant.TAG, "did--------------->" + did);
		Log.i(Constant.TAG, "code--------------->" + code);
		Log.i(Constant.TAG, "Ip---------------->" + ip);

		// bean is replaced on every call; ipToPATH turns the server address into an http URL with
		// Constant.ServerIp_PORT.
		bean = new DeviceItemBean.DeviceItemBuilder().ip(ip).key(code).deviceId(did).serverIp(ipToPATH(serverip)).data(data).build();
		if (!TextUtils.isEmpty(serverip)) {
			RequestHelper.getInstance().requestRemoteData(bean.getServerIp(), ParamsHelper.getUpdateVersionInfo(bean.getDeviceId()), responseCallBack);
		}
	}

	/**
	 * Starts the two-second status timer that runs until onPause. The fail counters are reset, so
	 * failures from an earlier session do not trigger the offline dialog at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(Tag, "DeviceActivity--->onResume");
		Log.e(Tag, "此时的IP是否为空----------->" +ip);
		Log.e(Tag, "此时onResume的TagUnit----------->" + TagUnit);
		// Skipped when nothing has been drawn yet, because SetTempUnit parses both texts.
		if (!TextUtils.isEmpty(tv_temp.getText().toString()) && !TextUtils.isEmpty(tv_room_temp.getText().toString())) {
			SetTempUnit();
		}
		IsSucSend=true;
		Constant.Is_DeviceActivity=true;
		// Only a bean with a local IP gets a socket here.
		if (bean.getIp()!= null) {
			// 注册本地监听
			Log.e(Tag, "创建本地socket通讯，注册本地接收接口----------->");
			RequestHelper.getInstance().createSocket(bean.getIp());
		}
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		Constant.ControlProbeFailTimes = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Polling pauses for two seconds after an accepted click. It also needs a history
				// size above 1 and no update progress dialog on screen.
				if (System.currentTimeMillis() - lastClick > 2000) {
					Log.e(Tag, "DeviceActivity的onResume中每隔2秒钟发送状态探测---->");
					int groupsize = Activity1.group.getHistorySize();
					Log.e(Tag,"DeviceActivity--->groupsize"+groupsize);
					if(groupsize>1&&!Activity1.group.IsUpdateProgressDialogShow()){
						RequestHelper.getInstance().requestData(bean, SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()), mResponseCallBack);
					}
				}
				// More than three failures restart the probe and show the offline dialog through
				// mDialogHandler, because this runs on the timer thread. The counter is then
				// reset, so this fires once per run of failures.
				if (Constant.ControlProbeFailTimes > 3) {
					Log.i(Tag, "DeviceActivity的onResume发送ControlProbeFailTimes失败次数：" + Constant.ControlProbeFailTimes);
					DeviceProbeHelper.getInstance().stopProbe();
					if(!DeviceProbeHelper.getInstance().IsProbeStart()){
						probeRestart();
					}
					Constant.ControlProbeFailTimes = 0;
					mDialogHandler.post(new Runnable() {
						@Override
						public void run() {
							Activity1.group.OfflineDialogShow();
						}
					});
				}

				//版本升级进度条超时处理
				if (Activity1.group.IsUpdateProgressDialogShow()) {
					updateWaitTicks++;
					if(updateWaitTicks>60){
						if (Activity1.group.IsUpdateProgressDialogShow()) {
							Activity1.group.UpdateProgressDialogMiss();
							Activity1.group.OfflineDialogShow();
						}
					}
					else if(updateWaitTicks>12){
						if(!DeviceProbeHelper.getInstance().IsProbeStart()){
							probeRestart();
						}
						if(newbean!=null){
							// If the device is back locally, newbean's version is compared with hw
							// and message 300 or 400 is sent. If it is back remotely, the server
							// is asked through vResponseCallBack.
							if (newbean.isOnline()) {
								Activity1.group.UpdateProgressDialogMiss();
								//本地已经重新上线
								if (newbean.isLocalOnline()) {
									Constant.softversion=newbean.getVersion();
									if (Integer.valueOf(newbean.getVersion().replace(".", "")) < Integer.valueOf(hw.replace(".", ""))) {
										handler.sendEmptyMessage(300);
									} else {
										handler.sendEmptyMessage(400);
									}
								}
								//远程在线时查询版本信息
								if (newbean.isRemoteOnline()) {
									RequestHelper.getInstance().requestRemoteData(newbean.getServerIp(), ParamsHelper.getUpdateVersionInfo(newbean.getDeviceId()), vResponseCallBack);
								}
							}
						}
					}
				} else {
					updateWaitTicks = 0;
				}

			}
		}, 0, 2000);

	}

	/**
	 * Stops the timer and probe and releases the socket. Temperatures are saved in Celsius for
	 * SetTempUnit: from the shown text in °C mode, and from setTemp and room_temp in °F mode.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Log.e(Tag, "DeviceActivity--->onPause");
		Log.e(Tag, "注销广播！");
		StopProbe();
		RequestHelper.getInstance().releaseSocket();
		Constant.Is_DeviceActivity=false;
		Log.e(Tag, "此时onPause的TagUnit----------->" + TagUnit);
		if(TagUnit==0){
			Constant.TEMP=Integer.valueOf(tv_temp.getText().toString());
			Constant.ROOMTEMP=Integer.valueOf(tv_room_temp.getText().toString());
		}else if(TagUnit==1){
			Constant.TEMP=setTemp;
			Constant.ROOMTEMP=Integer.valueOf(room_temp);
		}
	}

	/**
	 * Switches the shown unit when Constant.Tag_Unit differs from TagUnit. °C to °F converts the
	 * shown text with integer math (22 gives 71). °F back to °C takes the Celsius values that
	 * onPause saved in Constant.
	 */
	public void SetTempUnit() {
		shownTemp = Integer.valueOf(tv_temp.getText().toString());
		room_Temp = Integer.valueOf(tv_room_temp.getText().toString());
		if (TagUnit == 0) {
				if (Constant.Tag_Unit == 1) {
					tv_room_temp.setText(String.valueOf(room_Temp*9/5+32));
					tv_temp.setText(String.valueOf(shownTemp*9/5+32));
					TagUnit=1;
					tv_temp_unit.setText("°F");
					tv_room_temp_unit.setText("°F");
				}
		} else if (TagUnit == 1) {
				if (Constant.Tag_Unit == 0) {
					tv_room_temp.setText(String.valueOf(Constant.ROOMTEMP));
					tv_temp.setText(String.valueOf(Constant.TEMP));
					TagUnit=0;
					tv_temp_unit.setText("°C");
					tv_room_temp_unit.setText("°C");
				}
		}
		
	}


	/**
	 * Cancels the status timer; mTimer is replaced in each onResume, so only the current one is
	 * stopped.
	 */
	private void StopProbe(){
		DeviceProbeHelper.getInstance().stopProbe();
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}

	}


	/**
	 * Bound to the main thread at construction; the timer thread and the callbacks use it to show
	 * dialogs.
	 */
	final Handler mDialogHandler = new Handler();

	/**
	 * Applies the result of a confirmed command; msg.what is the flag that was passed to
	 * baseRequest.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					cb_power.setChecked(false);
					isPowerImageChange = false;
					powerOff();
					break;
				case 2:
					cb_power.setChecked(true);
					isPowerImageChange = true;
					powerOn();
					break;
				case 3:
					// In °F the raised Celsius value is converted for display: 21 raised gives
					// 22*9/5+32 = 71. setTemp then moves to the new Celsius value, and the arrows
					// follow the 5 to 35 range.
					if(Constant.Tag_Unit==1){
						tv_temp.setText(String.valueOf((tempBeforeRaise+1)*9/5+32));
						tv_temp_unit.setText("°F");
					}else if(Constant.Tag_Unit==0){
						tv_temp_unit.setText("°C");
						if (tempBeforeRaise < 35) {
							tv_temp.setText(String.valueOf(tempBeforeRaise + 1));
						}
					}else{
						tv_temp_unit.setText("°C");
						if (tempBeforeRaise < 35) {
							tv_temp.setText(String.valueOf(tempBeforeRaise + 1));
						}
					}

					setTemp = tempBeforeRaise + 1;
					if (setTemp > 5) {
						iv_temp_sub.setClickable(true);
						iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
					}
					if (setTemp > 34) {
						iv_temp_add.setClickable(false);
						iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
					}
					break;
				case 4:
					if(Constant.Tag_Unit==1){
						tv_temp.setText(String.valueOf((tempBeforeLower-1)*9/5+32));
						tv_temp_unit.setText("°F");
					}else if(Constant.Tag_Unit==0){
						tv_temp_unit.setText("°C");
						if (tempBeforeLower > 5) {
							tv_temp.setText(String.valueOf(tempBeforeLower - 1));
						}
					}else{
						tv_temp_unit.setText("°C");
						if (tempBeforeLower > 5) {
							tv_temp.setText(String.valueOf(tempBeforeLower - 1));
						}
					}

					setTemp = tempBeforeLower - 1;
					if (setTemp < 35) {
						iv_temp_add.setClickable(true);
						iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
					}
					if (setTemp < 6) {
						iv_temp_sub.setClickable(false);
						iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
					}

					break;
				case 5:
					cb_rotation.setChecked(false);
					isRotation = false;
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
					break;
				case 6:
					cb_rotation.setChecked(true);
					isRotation = true;
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_on);
					break;
				// After eco turns off, the fire buttons are locked again when the shown set
				// temperature is below the room temperature.
				case 7:
					cb_eco.setChecked(false);
					isEcoImageChange = false;
					ecoOff();
					if(Integer.valueOf(tv_temp.getText().toString())<Integer.valueOf(tv_room_temp.getText().toString())){
						fireOff();
					}
					break;
				case 8:
					isEcoImageChange = true;
					cb_eco.setChecked(true);
					ecoOn();
					break;
				case 9:
					rb_small_fire.setChecked(true);
					rb_big_fire.setChecked(false);
					rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
					rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_on);
					break;
				case 10:
					rb_small_fire.setChecked(false);
					rb_big_fire.setChecked(true);
					rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_on);
					rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_off);
					break;
				// Uses the hour and minute stored by the click: "01:30" and "02:00" both become
				// "01:00". They are then read again from the new text to redraw the label and the
				// arrows.
				case 15:
					if (minute > 0) {
						settingTime.setText(String.format("%1$02d", hour) + ":00");
					} else {
						if (!settingTime.getText().toString().equals("00:00"))
							settingTime.setText(String.format("%1$02d", hour - 1) + ":00");
					}
					hour = Integer.valueOf(settingTime.getText().toString().substring(0, 2));
					minute = Integer.valueOf(settingTime.getText().toString().substring(3, 5));
					Log.i("TAG", "----SUB-----hour=" + hour + "-----minute=" + minute);
					showTime(hour * 60 + minute);
					if (minute > 0) {
						iv_time_add.setClickable(hour >= 11 ? false : true);
					} else {
						iv_time_add.setClickable(hour >= 12 ? false : true);
						iv_time_sub.setClickable(true);

					}
					if (iv_time_add.isClickable()) {
						iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
					}
					if (settingTime.getText().toString().equals("00:00")) {
						iv_time_sub.setClickable(false);
						iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
					}
					break;
				// "01:30" becomes "03:00", "11:00" becomes "12:00", and "12:00" stays as it is.
				case 16:
					if (minute > 0) {
						settingTime.setText(String.format("%1$02d", hour + 2) + ":00");
					} else {
						if (!settingTime.getText().toString().equals("12:00"))
							settingTime.setText(String.format("%1$02d", hour + 1) + ":00");
					}
					if (!settingTime.getText().toString().equals("00:00")) {
						iv_time_sub.setClickable(true);
						iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
					}
					Log.i("TAG", "-----change-before----ADD-----hour=" + hour + "-----minute=" + minute);
					hour = Integer.valueOf(settingTime.getText().toString().substring(0, 2));
					minute = Integer.valueOf(settingTime.getText().toString().substring(3, 5));
					Log.i("TAG", "-----change-after----ADD-----hour=" + hour + "-----minute=" + minute);
					showTime(hour * 60 + minute);
					if (minute > 0) {
						if (hour > 10) {
							iv_time_add.setClickable(false);
							iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
						}
					} else {
						if (hour > 11) {
							iv_time_add.setClickable(false);
							iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
						}
					}
					break;
			}
		}
	};

	/**
	 * Locks every control except power and back, and draws them as disabled.
	 */
	private void powerOff() {
		cb_power.setBackgroundResource(R.drawable.icon_power_off);
		cb_eco.setClickable(false);
		cb_rotation.setClickable(false);
		rb_big_fire.setClickable(false);
		rb_small_fire.setClickable(false);
		iv_temp_add.setClickable(false);
		iv_temp_sub.setClickable(false);
		iv_time_add.setClickable(false);
		iv_time_sub.setClickable(false);

		rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
		rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
		cb_eco.setBackgroundResource(R.drawable.btn_eco_dis);
		cb_rotation.setBackgroundResource(R.drawable.btn_swip_dis);

		iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
		iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
		iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
		iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));

		iv_temp.setImageDrawable(getResources().getDrawable(R.drawable.icon_temp_off));
		iv_time.setImageDrawable(getResources().getDrawable(R.drawable.icon_time_off));
		
	}

	/**
	 * Unlocks the controls, then sets each arrow from its limit and from the time text. The fire,
	 * eco and rotation drawables are reset to off, and case 100 or the eco methods draw them
	 * again.
	 */
	private void powerOn() {
		// With eco on, the temperature arrows and fire buttons stay locked. Otherwise the arrows
		// follow the limits below.
		if (!isEcoImageChange) {
			iv_temp_add.setClickable(true);
			iv_temp_sub.setClickable(true);
			rb_big_fire.setClickable(true);
			rb_small_fire.setClickable(true);
		}
		cb_power.setBackgroundResource(R.drawable.icon_power_on);
		cb_eco.setClickable(true);
		iv_time_sub.setClickable(true);
		iv_time_add.setClickable(true);
		// setTemp is 0 until a temperature is first set or read. In that case the limits
		// come from the last set_temp string.
		if (setTemp > 0) {
			iv_temp_add.setClickable(!isEcoImageChange && setTemp <= 34);
			iv_temp_sub.setClickable(!isEcoImageChange && setTemp >= 6);
		} else {
			iv_temp_add.setClickable(!isEcoImageChange && Integer.valueOf(set_temp) <= 34);
			iv_temp_sub.setClickable(!isEcoImageChange && Integer.valueOf(set_temp) >= 6);
		}
		// Lowering the time is allowed above 00:00; raising follows the same hour limits as the
		// click handler.
		iv_time_sub.setClickable(!TextUtils.equals("00:00", settingTime.getText().toString()));
		hour = Integer.valueOf(settingTime.getText().toString().substring(0, 2));
		minute = Integer.valueOf(settingTime.getText().toString().substring(3, 5));
		if (minute > 0) {
			iv_time_add.setClickable(hour > 10 ? false : true);
		} else {
			iv_time_add.setClickable(hour > 11 ? false : true);
		}
		
		iv_temp.setImageDrawable(getResources().getDrawable(R.drawable.icon_temp_on));
		iv_time.setImageDrawable(getResources().getDrawable(R.drawable.icon_time_on));
		rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
		rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_off);
		cb_eco.setBackgroundResource(R.drawable.icon_eco_off);
		cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
		
		if (iv_temp_add.isClickable()) {
			iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
		}
		if (iv_temp_sub.isClickable()) {
			iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
		}
		if (iv_time_add.isClickable()) {
			iv_time_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
		}
		if (iv_time_sub.isClickable()) {
			iv_time_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
		}
		
		
	}

	/**
	 * Locks temperature, fire and rotation, then draws a fire icon from the shown room temperature
	 * in the current unit. In °C, 22 or more shows neither fire, under 18 the big fire and between
	 * them the small fire. The °F cut-offs match after truncation (22 gives 71, 18 gives 64).
	 * Rotation is unlocked in the two lower bands.
	 */
	private void ecoOn() {
		iv_temp_sub.setClickable(false);
		iv_temp_add.setClickable(false);
		rb_big_fire.setClickable(false);
		rb_small_fire.setClickable(false);
		rb_big_fire.setChecked(false);
		rb_small_fire.setChecked(false);
		cb_rotation.setClickable(false);
		cb_rotation.setChecked(false);

		cb_rotation.setBackgroundResource(R.drawable.btn_swip_dis);
		cb_eco.setBackgroundResource(R.drawable.icon_eco_on);
		rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
		rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
		
		iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_dis));
		iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_dis));
		
		iv_temp.setImageDrawable(getResources().getDrawable(R.drawable.icon_temp_off));
		String room_Temp=tv_room_temp.getText().toString();
		if (!TextUtils.isEmpty(room_Temp)) {
			Log.e(Tag, "打开ECO时室温---->"+room_Temp);
			Log.e(Tag, "打开ECO时Constant.Tag_Unit---->"+Constant.Tag_Unit);
			if (Constant.Tag_Unit==0) {		
				Log.e(Tag, "打开ECO时室温1111------>"+Integer.valueOf(room_Temp));
				if (Integer.valueOf(room_Temp) >=22) {
				Log.e(Tag, "打开ECO时室温大于等于22度 ---->"+Integer.valueOf(room_Temp));
					rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
					rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
				} else if (Integer.valueOf(room_Temp) < 18) {
					Log.e(Tag, "打开ECO时室温低于 18度 ---->"+Integer.valueOf(room_Temp));
					rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_on);
					rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
					cb_rotation.setClickable(true);
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
				} else {
					Log.e(Tag, "打开ECO时室温小于22大于18度 ---->"+Integer.valueOf(room_Temp));
					rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
					rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_on);
					cb_rotation.setClickable(true);
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
				}
			}else {
				if (Integer.valueOf(room_Temp) >= 71) {
					rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
					rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
				} else if (Integer.valueOf(room_Temp) < 64) {
					Log.e(Tag, "打开ECO时室温2222低于64F ---->"+room_temp);
					rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_on);
					rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
					cb_rotation.setClickable(true);
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
				} else {
					rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
					rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_on);
					cb_rotation.setClickable(true);
					cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);
				}
			}
		}

		
	}

	/**
	 * Unlocks the controls, then locks an arrow at its limit. The °F limits are the Celsius ones
	 * converted: 35 gives 95 and 5 gives 41.
	 */
	private void ecoOff() {
		iv_temp_add.setClickable(true);
		iv_temp_sub.setClickable(true);
		cb_rotation.setClickable(true);
		rb_big_fire.setClickable(true);
		rb_small_fire.setClickable(true);
		
		iv_temp.setImageDrawable(getResources().getDrawable(R.drawable.icon_temp_on));
		Log.i(Tag, "关闭ECO后加减温度键可用---->");
		
		if (Constant.Tag_Unit == 1) {
				iv_temp_add.setClickable(95 == Integer.valueOf(tv_temp.getText().toString()) ? false : true);
				iv_temp_sub.setClickable(41 == Integer.valueOf(tv_temp.getText().toString()) ? false : true);
		} else {
				iv_temp_add.setClickable(35 == Integer.valueOf(tv_temp.getText().toString()) ? false : true);
				iv_temp_sub.setClickable(5 == Integer.valueOf(tv_temp.getText().toString()) ? false : true);
		}
		
		cb_eco.setBackgroundResource(R.drawable.icon_eco_off);
		
		if (iv_temp_add.isClickable()) {
			iv_temp_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_up));
		}
		if (iv_temp_sub.isClickable()) {
			iv_temp_sub.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_up));
		}
		
		rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
		rb_small_fire.setBackgroundResource(R.drawable.icon_little_fire_off);
		
	}


	/**
	 * The fire buttons stay locked in eco; rotation is unlocked either way.
	 */
	private void fireOn() {
		cb_rotation.setClickable(true);
		rb_big_fire.setClickable(!isEcoImageChange);
		rb_small_fire.setClickable(!isEcoImageChange);
	}

	private void fireOff() {
		cb_rotation.setClickable(false);
		cb_rotation.setChecked(false);
		rb_big_fire.setClickable(false);
		rb_small_fire.setClickable(false);
		rb_big_fire.setChecked(false);
		rb_small_fire.setChecked(false);
		
		rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
		rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
		cb_rotation.setBackgroundResource(R.drawable.btn_swip_dis);
	}

	/**
	 * Sends one command over bean. Only a reply with suc "00" posts the flag to mUiHandler, so the
	 * widgets change only after the device confirms. A failure counts toward the timer's offline
	 * check, and any other suc changes nothing but reopens clicks.
	 */
	private void baseRequest(String content, final int flag) {
		RequestHelper.getInstance().requestData(bean, content, new ResponseCallBack() {

			@Override
			public void onSuccess(int request, JSONObject data) {
				IsSucSend=true;
					try {
						String suc = data.getString("suc");
						Log.i("TAG", "发送命令的回复---------------suc=" + suc);
						if (TextUtils.equals("00", suc)) {
							Constant.ControlProbeFailTimes = 0;
							mUiHandler.sendEmptyMessage(flag);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			@Override
			public void onFailed(Exception e) {
				Constant.ControlProbeFailTimes = Constant.ControlProbeFailTimes + 1;

			}
		});
	}
	 
 
   
	/**
	 * Four bits per hex digit, case-insensitive: "a5" gives "10100101". Chars outside 0-9 and A-F
	 * add nothing, and "" returns "".
	 */
	private String hexStringToBinary(String hex) {
		String upper = hex.toUpperCase();
		String result = "";
		int length = upper.length();
		int index = 0;
		while (true) {
			if (index >= length) {
				return result;
			}
			switch (upper.charAt(index)) {
				case '0':
					result = result + "0000";
					break;
				case '1':
					result = result + "0001";
					break;
				case '2':
					result = result + "0010";
					break;
				case '3':
					result = result + "0011";
					break;
				case '4':
					result = result + "0100";
					break;
				case '5':
					result = result + "0101";
					break;
				case '6':
					result = result + "0110";
					break;
				case '7':
					result = result + "0111";
					break;
				case '8':
					result = result + "1000";
					break;
				case '9':
					result = result + "1001";
					break;
				case 'A':
					result = result + "1010";
					break;
				case 'B':
					result = result + "1011";
					break;
				case 'C':
					result = result + "1100";
					break;
				case 'D':
					result = result + "1101";
					break;
				case 'E':
					result = result + "1110";
					break;
				case 'F':
					result = result + "1111";
					break;
			}
			index += 1;
		}
	}

	//返回事件
	public void go_back(View V) {
		// Stops polling before going back; the iv_back click only calls back().
		StopProbe();
      Activity1.group.back();
	}

	private void button_shake(){
		// Vibrates for 400 ms when enabled; the power button uses 600 ms and its own sound.
		if(Constant.vibrator!=null&&Constant.Tag_shake==1){Constant.vibrator.vibrate(400);}
	}

	private void button_voice(){
		if(Constant.pool!=null&&Constant.Tag_voice==1){Constant.pool.play(Constant.source_optid,1, 1, 0, 0, 1);}
	}


/**
 * Only the first probed device is read. Once it is online, the probe and the pending 5 s offline
 * dialog are cancelled. A local answer moves bean to the new IP with a fresh socket; a remote-only
 * answer drops the socket and switches bean to the server address.
 */
private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {

	@Override
	public void onCallBack(List<DeviceItemBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		newbean = list.get(0);
			Log.i(Tag, "-----断线重连probe---1--");
			if (newbean.isOnline()) {
				Log.i(Tag, "-----断线重连probe---2--"+newbean.toString());
				DeviceProbeHelper.getInstance().stopProbe();
				handler.removeCallbacks(mRunnable);

				//本地已经重新上线
				if (newbean.isLocalOnline()) {
					Log.i(Tag, "-----断线重连probe---本地在线-3-");
					bean.setIp(newbean.getIp());
					Constant.softversion = newbean.getVersion();
					//注册本地监听
					RequestHelper.getInstance().createSocket(newbean.getIp());
				}

				//远程在线,本地未上线,改用远程通讯
				if (newbean.isRemoteOnline() && !newbean.isLocalOnline()) {
					Log.i(Tag, "-----断线重连probe---远程在线-4-");
					RequestHelper.getInstance().releaseSocket();
					bean.setServerIp(newbean.getServerIp());
				}
			}
		}
	};

	/**
	 * Probes for this device, built as offline from did and code; the local bean shadows the
	 * field. If the callback does not find it online within 5 s, mRunnable shows the offline
	 * dialog.
	 */
	private void probeRestart(){
		DeviceProbeHelper.getInstance().stopProbe();
		Log.e(Tag, "-----断线重连开始---------");
		LinkedList<DeviceItemBean> list = new LinkedList<>();
		DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder().deviceId(did).key(code).deviceStatus(DeviceStatus.OFFLINE).build();
		list.add(bean);
		DeviceProbeHelper.getInstance().startProbe(DeviceNineActivity.this, list, mIProbeCallBack);
		handler.removeCallbacks(mRunnable);
		handler.postDelayed(mRunnable, 5000);
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(Tag, "-----断线重连过了5秒---显示离线--");
			Activity1.group.OfflineDialogShow();
		}
	};

	/**
	 * Joins the scheme, the given address and Constant.ServerIp_PORT into the server URL stored in
	 * bean.
	 */
	private  String ipToPATH(String ip) {
		return "http://" + ip + ":" + Constant.ServerIp_PORT;
	}
}
