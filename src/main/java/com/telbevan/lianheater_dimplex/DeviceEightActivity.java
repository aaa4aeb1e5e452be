/*
 * Shows one networked device's status and sends it control commands, as a screen hosted inside
 * Activity1.group. Intent extras seed the state, and onResume then starts a 2-second Timer that
 * polls the device's status. Polling and reprobing pause in onPause. Each button builds a command
 * string and sends it through baseRequest. The display changes only after the device answers with
 * suc "00", which posts a ui flag to mUiHandler. Status replies are parsed into shared fields
 * (room_temp, off_time, set_temp, power, stateMsg) and rendered by message 100 on handler.
 * Repeated failures trigger DeviceProbeHelper reprobing, and an offline dialog appears if no
 * device is found within 5 seconds.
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
import com.telbevan.lian.net.ProbeHelper;
import com.telbevan.lian.utils.ToastUtils;
import com.telbevan.lian.utils.WifiUtils;
import com.telbevan.lian.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEightActivity extends Activity {

	/**
	 * Log tag used by the callbacks. Some log calls pass the class name or "TAG" literally
	 * instead.
	 */
	private static final String Tag = "DeviceEightActivity";
	private WifiUtils localWifiUtils;
	private TextView tv_device_name, tv_power, tv_time, tv_temp, tv_room_temp,
			settingTime, tv_temp_unit, tv_room_temp_unit;
	private CheckBox cb_power, cb_rotation;
	private RadioButton rb_small_fire, rb_big_fire;
	private RoundProgressBar rpb_power, rpb_time;
	private ImageView iv_back, iv_time, iv_temp, iv_time_add, iv_time_sub,
			iv_temp_add, iv_temp_sub;
	private Timer mTimer;
	private DeviceItemBean bean,newbean;
	private String did,serverip,code, ip;
	private String room_temp,off_time,set_temp,power;
	/**
	 * Eight '0'/'1' chars from the first two hex digits of the status field, with index 0 as the
	 * most significant bit. Message 100 reads indexes 7, 5, 3 and 6.
	 */
	private char[] stateMsg;
	/**
	 * setTemp is the last confirmed set temperature. tempBeforeRaise and tempBeforeLower hold
	 * setTemp as captured in onClick so that mUiHandler cases 3 and 4 can apply the same step.
	 * hour and minute are shared the same way between the time buttons and cases 15 and 16.
	 */
	private int setTemp, tem,tempBeforeRaise,tempBeforeLower,hour,minute,TagUnit;
	/**
	 * True while the displayed power state is on. The power button reads it to choose between the
	 * off and on commands and the matching ui flag.
	 */
	private boolean isPowerImageChange;
	private boolean isRotation = false;
	/**
	 * Time of the last click that finished its switch. It debounces clicks and also stops the
	 * timer from polling within 2 seconds of a click.
	 */
	private long lastClick = 0;
	/** 命令发送否成功标记位 */
	private boolean IsSucSend = true;
	/**
	 * Version string taken from the "hw" field of a version reply. The timer's post-update check
	 * compares against it, so it must be set before that branch runs.
	 */
	private String hw;
	private int updateWaitTicks = 0;
	private int room_Temp;

	/**
	 * findView must run before setListener and processExtraData, because both use the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_eight);
		findView();
		setListener();
		processExtraData();
	}

	/**
	 * Replaces the stored intent so that processExtraData reads the new extras when the activity
	 * is reused.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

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
		cb_rotation.setOnClickListener(mClickListener);
		rb_big_fire.setOnClickListener(mClickListener);
		rb_small_fire.setOnClickListener(mClickListener);
		iv_temp_add.setOnClickListener(mClickListener);
		iv_temp_sub.setOnClickListener(mClickListener);
		iv_time_add.setOnClickListener(mClickListener);
		iv_time_sub.setOnClickListener(mClickListener);

	}

	/**
	 * One listener for every control button. Each case sends one command, and the view changes
	 * later through the matching mUiHandler flag.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(Constant.TAG, "点击按键后lastClick---->" + lastClick);
			// Clicks within 300 ms of the previous completed click are dropped. Early returns
			// below skip the lastClick update, so they do not restart this window.
			if (System.currentTimeMillis() - lastClick <= 300)
				return;
			// While IsSucSend is false, every click is ignored.
			if (!IsSucSend)  
				return;
			switch (v.getId()) {
			case R.id.iv_back:
				Activity1.group.back();
				break;

			case R.id.cb_power: {
				// 抖动
				if (Constant.vibrator != null && 1 == Constant.Tag_shake) {
					Constant.vibrator.vibrate(600);
				}
				if (Constant.pool != null && 1 == Constant.Tag_voice) {
					Constant.pool.play(Constant.source_powerid, 1, 1, 0, 0, 1);
				}
				// The current state picks the opposite command. When the display shows on, "02-00"
				// is sent and flag 1 later renders off; otherwise "02-01" is sent with flag 2.
				String command = SendCommandHelper.controlDevice(did,
						isPowerImageChange ? "02-00" : "02-01");
				int uiflag = isPowerImageChange ? 1 : 2;
				baseRequest(command, uiflag);
				break;

			}
			case R.id.cb_rotation: {
				// 抖动
				button_shake();
				// voice
				button_voice();
				String command = SendCommandHelper.controlDevice(did, "02-04");
				// The same command is sent either way. The flag toggles the rotation display from
				// its current state: 5 turns it off, 6 turns it on.
				int uiflag = isRotation ? 5 : 6;
				baseRequest(command, uiflag);
				break;
			}
			case R.id.rb_big_fire: {
				// 抖动
				button_shake();
				// voice
				button_voice();
				String command = SendCommandHelper.controlDevice(did, "02-03");
				int uiflag = 10;
				baseRequest(command, uiflag);
				break;
			}
			case R.id.rb_small_fire: {
				button_shake();
				// voice
				button_voice();
				String command = SendCommandHelper.controlDevice(did, "02-02");
				int uiflag = 9;
				baseRequest(command, uiflag);
				break;
			}
			// 设置温度增加
			case R.id.iv_temp_add: {
				
				button_shake();
				button_voice();
				// 温度增加
				tempBeforeRaise = setTemp;
				// At the upper bound of 95 the arrow is disabled and nothing is sent. The same
				// holds for the lower bound of 41 in the decrement case.
				if (tempBeforeRaise == 95) {
					iv_temp_add.setClickable(false);
					IsSucSend = true;
					return;
				}

				// The new value is computed from setTemp captured in tempBeforeRaise. The display
				// updates only when the device confirms with suc "00", through ui flag 3.
				String command = SendCommandHelper.controlDevice(did,
						"01" + "-" + "01" + "-"
								+ String.format("%1$02d", (tempBeforeRaise + 1)));
				int uiflag = 3;
				baseRequest(command, uiflag);
				break;

			}
			// 设置温度减小
			case R.id.iv_temp_sub: {
				// 抖动
				button_shake();
				button_voice();
				// 温度递减

				tempBeforeLower = setTemp;
				// With setTemp 42, "01-01-41" is sent, and flag 4 then shows 41 and disables the
				// down arrow.
				if (tempBeforeLower == 41) {
					iv_temp_sub.setClickable(false);
					IsSucSend = true;
					return;
				}

				String command = SendCommandHelper.controlDevice(did,
						"01" + "-" + "01" + "-"
								+ String.format("%1$02d", (tempBeforeLower - 1)));
				int uiflag = 4;
				baseRequest(command, uiflag);
				break;
			}

			// 设置递减时间
			case R.id.iv_time_sub: {
				// 抖动
				button_shake();
				button_voice();

				// 0:00--12:00
				hour = Integer.valueOf(settingTime.getText().toString()
						.substring(0, 2));
				minute = Integer.valueOf(settingTime.getText().toString()
						.substring(3, 5));
				// The time text is parsed as "HH:MM", with hours at characters 0–1 and minutes at
				// 3–4. At "00:00" the button is disabled and nothing is sent.
				if (minute == 0 && hour == 0) {
					iv_time_sub.setClickable(false);
					IsSucSend = true;
					return;
				}
				// Stepping down rounds to a whole hour. "03:30" sends 03, while "03:00" sends 02.
				String setofftime = SendCommandHelper.controlDevice(did,
						"01-02-"
								+ String.format("%1$02d",
										(minute > 0 ? hour : (hour - 1))));
				int subuiflag = 15;
				baseRequest(setofftime, subuiflag);
				break;

			}
			// 设置递加时间
			case R.id.iv_time_add: {
				// 抖动
				button_shake();
				button_voice();
				// Adding allows at most 12 whole hours. With minutes present, hour must be 10 or
				// less, because the result is hour + 2. Otherwise hour must be 11 or less.
				hour = Integer.valueOf(settingTime.getText().toString()
						.substring(0, 2));
				minute = Integer.valueOf(settingTime.getText().toString()
						.substring(3, 5));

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
				// "03:30" sends 05 and "03:00" sends 04. Case 16 writes the same value into
				// settingTime.
				String add = SendCommandHelper.controlDevice(did,
						"01-02-"
								+ String.format("%1$02d",
										(minute > 0 ? (hour + 2) : (hour + 1))));
				int adduiflag = 16;
				baseRequest(add, adduiflag);
				break;

			}
			default:
				break;
			}

			// This is reached only when the click did not return early.
			lastClick = System.currentTimeMillis();

		}
	};

	/**
	 * Unchecked cast to the assigned field's type. A layout id of the wrong widget type fails with
	 * ClassCastException at the assignment.
	 */
	private <T> T bind(int resId) {
		return (T) findViewById(resId);
	};

	/**
	 * Renders a minute count as hours, rounded up, on tv_time. It also sets rpb_time as a
	 * percentage of 12 hours.
	 */
	private void showTime(int minute) {

		// Integer division comes first, then scaling. 90 minutes gives 9000/60 = 150, so d = 1.5,
		// the text reads "2.0H" and progress is ceil(12.5) = 13. Anything above 12 hours is
		// clamped to "12.0H" and 100.
		double d = minute * 100 / 60 * 0.01;
		if (Math.ceil(d) <= 12) {
			tv_time.setText("" + Math.ceil(d) + "H");
		} else {
			d = 12;
			tv_time.setText("12.0H");

		}
		rpb_time.setProgress((int) Math.ceil(100 * d / 12));
	}

	/**
	 * Disables every control except the power button and switches all their images to the disabled
	 * drawables.
	 */
	private void powerOff() {

		cb_power.setBackgroundResource(R.drawable.icon_power_off);
		cb_rotation.setClickable(false);
		rb_big_fire.setClickable(false);
		rb_small_fire.setClickable(false);
		iv_temp_add.setClickable(false);
		iv_temp_sub.setClickable(false);
		iv_time_add.setClickable(false);
		iv_time_sub.setClickable(false);
		rb_big_fire.setBackgroundResource(R.drawable.btn_fire_dis);
		rb_small_fire.setBackgroundResource(R.drawable.btn_s_fire_dis);
		cb_rotation.setBackgroundResource(R.drawable.btn_swip_dis);
		iv_temp_add.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_up_dis));
		iv_temp_sub.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_down_dis));
		iv_time_add.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_up_dis));
		iv_time_sub.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_down_dis));

		iv_temp.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_temp_off));
		iv_time.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_time_off));
	}

	/**
	 * Enables the controls, then narrows each arrow to its limit. Only arrows that end up
	 * clickable get the enabled image; others keep whatever image they had. Fire and rotation
	 * backgrounds are reset to off for message 100 to correct.
	 */
	private void powerOn() {
		cb_power.setBackgroundResource(R.drawable.icon_power_on);
		iv_temp_add.setClickable(true);
		iv_temp_sub.setClickable(true);

		rb_big_fire.setClickable(true);
		rb_small_fire.setClickable(true);
		iv_time_sub.setClickable(true);
		iv_time_add.setClickable(true);
		// These overwrite the unconditional true set above, so the temperature arrows respect the
		// 41–95 range.
		iv_temp_add.setClickable(setTemp < 95 ? true : false);
		iv_temp_sub.setClickable(setTemp > 41 ? true : false);
		iv_time_sub.setClickable(!settingTime.getText().toString()
				.equals("00:00") ? true : false);

		// This repeats the time-add limit from onClick, so "11:30" or "12:00" leaves the add arrow
		// disabled.
		hour = Integer.valueOf(settingTime.getText().toString()
				.substring(0, 2));
		minute = Integer.valueOf(settingTime.getText().toString()
				.substring(3, 5));
		if (minute > 0) {
			iv_time_add.setClickable(hour > 10 ? false : true);
		} else {
			iv_time_add.setClickable(hour > 11 ? false : true);
		}
		iv_temp.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_temp_on));
		iv_time.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_time_on));
		rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
		rb_small_fire
				.setBackgroundResource(R.drawable.icon_little_fire_off);
		cb_rotation.setBackgroundResource(R.drawable.icon_rotation_off);

		if (iv_temp_add.isClickable()) {
			iv_temp_add.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_arrow_up_up));
		}
		if (iv_temp_sub.isClickable()) {
			// 打开电源时，设置温度减小键可点击
			Log.e("DeviceEightActivity", "----电源打开时，设置温度减小键可点击----");
			iv_temp_sub.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_arrow_down_up));
		}
		if (iv_time_add.isClickable()) {
			iv_time_add.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_arrow_up_up));
		}
		
		if (iv_time_sub.isClickable()) {
			iv_time_sub.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_arrow_down_up));
		}

	}

	/**
	 * Only clickability is restored here. Message 100 sets the checked states and backgrounds
	 * afterwards.
	 */
	private void fireOn() {
		cb_rotation.setClickable(true);
		rb_big_fire.setClickable(true);
		rb_small_fire.setClickable(true);
	}

	/**
	 * Clears the checked states as well, so disabled fire and rotation controls never appear
	 * selected.
	 */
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
	 * Reads the intent extras into the fields and builds bean. If status data was passed, it
	 * renders it through message 100 without waiting for the first poll.
	 */
	private void processExtraData() {

		Intent intent = getIntent();
		did = intent.getStringExtra("DeviceDid");
		serverip = intent.getStringExtra("ServerIp");
		code = intent.getStringExtra("DeviceCode");
		String deviceName = intent.getStringExtra("DeviceName");
		String DeviceNameDefault = intent.getStringExtra("DeviceNameDefault");
		String data = intent.getStringExtra("DeviceData");
		
		// A default name such as "X 3" shows as the Devices string plus the second space-separated
		// token. Any other name is shown as given.
		if (TextUtils.equals(DeviceNameDefault, "0") && deviceName.contains(" ")) {
			String[] split = deviceName.split(" ", -1);
			tv_device_name.setText(getString(R.string.Devices) + " " + split[1]);
		} else {
			tv_device_name.setText(deviceName);
		}

		Log.i("DeviceActivity", "从FirstActivity中传递的数据did为 =====" + did);
		Log.i("DeviceActivity", "从FirstActivity中传递的数据code为 =====" + code);

		if (data != null) {
			Log.i("DeviceActivity", "从FirstActivity中传递的数据data为 =====" + data);
			// Status data is dash-separated. Field 0 is the room temperature, 3 the off time in
			// minutes, 4 the power value, 5 the set temperature, and the last field the hex state.
			String[] probe_msg = data.split("-");
			room_temp = probe_msg[0] ;
			
			off_time = probe_msg[3] ;
			set_temp = probe_msg[5];
			power = probe_msg[4] ;
			// For state "A5..", the first two digits give "10100101", which becomes stateMsg. The
			// rest is converted but not used further here.
			String state_buff = probe_msg[probe_msg.length-1];
		    String first_stateBuff = state_buff.substring(0, 2);
	    	first_stateBuff = hexStringToBinary(first_stateBuff);
			String second_stateBuff = state_buff.substring(2);
			second_stateBuff = hexStringToBinary(second_stateBuff);
			stateMsg = first_stateBuff.toCharArray();
			// The UI update is queued on handler instead of run inline, so it runs after
			// onCreate's current pass on the main thread.
			Message msg = new Message();
			msg.what = 100;
			handler.sendMessage(msg);
	
		}
		ip = intent.getStringExtra("DeviceIP");

		Log.i(Constant.TAG, "did--------------->" + did);
		Log.i(Constant.TAG, "code--------------->" + code);
		Log.i(Constant.TAG, "Ip---------------->" + ip);


		// The server address is turned into a URL by ipToPATH before it goes into bean. This bean
		// is the one used by later requests and the timer.
		bean = new DeviceItemBean.DeviceItemBuilder().ip(ip).key(code).deviceId(did)
				.serverIp(ipToPATH(serverip)).data(data).build();

		// 得到最新的固件版本号，提现升级接口
		if(!TextUtils.isEmpty(serverip)){
		// The firmware version query runs only when a server address was supplied. Its reply is
		// handled by responseCallBack.
		RequestHelper.getInstance().requestRemoteData(bean.getServerIp(),
				ParamsHelper.getUpdateVersionInfo(bean.getDeviceId()),responseCallBack);
		}
	}

	/**
	 * Reopens the local socket if an IP is known, resets the failure counters and starts the
	 * status timer. onPause undoes all three.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("DeviceEightActivity", "DeviceActivity--->onResume");
		Log.e("DeviceEightActivity", "此时的IP是否为空----------->" + ip);
		Log.e("DeviceEightActivity", "此时onResume的TagUnit----------->" + TagUnit);
		// 已准备发送命令
		IsSucSend = true;
		// IsSucSend is cleared to true above and Is_DeviceActivity is set here. onPause resets the
		// flag to false.
		Constant.Is_DeviceActivity = true;

		if (bean.getIp() != null) {
			Log.e("DeviceEightActivity", "创建本地socket通讯，注册本地接收接口----------->");
			RequestHelper.getInstance().createSocket(bean.getIp());
		}

				// The Timer thread runs off the UI thread. Its UI work goes through mDialogHandler
				// or handler, and its first run happens immediately.
				Constant.ProbeFailTimes = 0;
				Constant.ControlFailTimes = 0;
				mTimer = new Timer();
				
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
					
						// Polling is skipped within 2 seconds of a click, so a status reply does
						// not overwrite a command still in flight.
						if (System.currentTimeMillis() - lastClick > 2000) {
							Log.e("DeviceEightActivity", "DeviceActivity的onResume中每隔2秒钟发送状态探测---->");
							int groupsize = Activity1.group.getHistorySize();
							Log.e("DeviceEightActivity", "DeviceActivity--->groupsize" + groupsize);
							// Status is requested only when Activity1.group has more than one
							// history entry and no update dialog is showing. Replies go to
							// mResponseCallBack.
							if (groupsize > 1) {
								if (!Activity1.group.IsUpdateProgressDialogShow()) {
									RequestHelper.getInstance().requestData(bean,
											SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()),
											mResponseCallBack);
								}
							}
						}
						// Failures are counted by baseRequest and mResponseCallBack. On the
						// fourth, probing restarts, the counter clears and the offline dialog is
						// shown.
						if (Constant.ControlProbeFailTimes > 3) {
							Log.i("DeviceEightActivity", "DeviceActivity的onResume发送ControlProbeFailTimes失败次数："+ Constant.ControlProbeFailTimes);
							DeviceProbeHelper.getInstance().stopProbe();
							if (!DeviceProbeHelper.getInstance().IsProbeStart()) {
								probeRestart();
							}
							Constant.ControlProbeFailTimes = 0;
							mDialogHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// 离线请求不到数据
									
									Activity1.group.OfflineDialogShow();
								}
							});
						}
						// updateWaitTicks counts 2 s ticks while the update dialog is shown. After 12
						// ticks (about 24 s) reprobing starts. After 60 ticks (about 2 min) the
						// dialog gives way to the offline dialog. updateWaitTicks is never reset.
						if (Activity1.group.IsUpdateProgressDialogShow()) {
							updateWaitTicks++;
							if (updateWaitTicks>60) {
								if (Activity1.group.IsUpdateProgressDialogShow()) {
									Activity1.group.UpdateProgressDialogMiss();
									Activity1.group.OfflineDialogShow();
							}
							}else if (updateWaitTicks > 12) {
									
								if(!DeviceProbeHelper.getInstance().IsProbeStart()){
									probeRestart();
								}
								
								if(newbean!=null && newbean.isOnline()){
									Activity1.group.UpdateProgressDialogMiss();
									
									if(newbean.isLocalOnline()){
										Constant.softversion = newbean.getVersion();
					    				// Versions are compared as integers with the dots removed:
					    				// "1.2" < "1.3" becomes 12 < 13, which posts 300.
					    				// Otherwise 200 is posted.
					    				if (Integer.valueOf(newbean.getVersion().replace(".", "")) < Integer
					    						.valueOf(hw.replace(".", ""))) {
					    	      		    	  handler.sendEmptyMessage(300);
					    				} else {
					    	      		    	   handler.sendEmptyMessage(200);  
					    				}
									}
									
									if (newbean.isRemoteOnline()) {
									RequestHelper.getInstance().requestRemoteData(newbean.getServerIp(),
											ParamsHelper.getUpdateVersionInfo(newbean.getDeviceId()),vResponseCallBack);
									}
								}
						}
						}
					}
				}, 0, 2000);
		
	}

	/**
	 * Tears down what onResume set up: local probing, the socket, DeviceProbeHelper and the timer.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("DeviceEightActivity", "DeviceActivity--->onPause");
		Log.e("DeviceEightActivity", "注销广播！");
		ProbeHelper.stopProbe();
		RequestHelper.getInstance().releaseSocket();
		Constant.Is_DeviceActivity = false;
		StopProbe();
		Log.e("DeviceEightActivity", "此时onPause的TagUnit----------->" + TagUnit);
		// With TagUnit 0 the displayed texts are parsed, so both views must hold integer text at
		// this point. With TagUnit 1 the stored values are used instead.
		if (TagUnit == 0) {
			Constant.TEMP = Integer.valueOf(tv_temp.getText().toString());
			Constant.ROOMTEMP = Integer.valueOf(tv_room_temp.getText()
					.toString());
		} else if (TagUnit == 1) {
		Constant.TEMP = setTemp;
		 Constant.ROOMTEMP = Integer.valueOf(room_temp);
		}
	}

	

	/**
	 * Cancelling the Timer stops further ticks. A new Timer is created on the next onResume,
	 * because a cancelled Timer cannot be reused.
	 */
	private void StopProbe() {
		DeviceProbeHelper.getInstance().stopProbe();
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
	}

	/**
	 * Sends one command for bean. Only a reply whose suc is "00" posts uiflag to mUiHandler. Any
	 * other suc leaves the display as it was.
	 */
	private void baseRequest(String post, final int uiflag) {
		RequestHelper.getInstance().requestData(bean, post,
				new ResponseCallBack() {

					@Override
					public void onSuccess(int flag, JSONObject data) {
						IsSucSend = true;
						try {
							String suc = data.getString("suc");
							// A confirmed command also resets the failure count the timer checks.
							if (TextUtils.equals("00", suc)) {
								Constant.ControlProbeFailTimes = 0;
								mUiHandler.sendEmptyMessage(uiflag);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailed(Exception e) {

						// The timer reads this counter and reprobes after more than 3 failures.
						Constant.ControlProbeFailTimes++;

					}
				});

	}

	/**
	 * Applies confirmed commands to the view on the main thread. Flags 1–2 are power, 3–4
	 * temperature, 5–6 rotation, 9–10 fire level, and 15–16 the off time.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Flag 1 follows a confirmed off command and flag 2 a confirmed on command.
			case 1:
				// power off
				cb_power.setChecked(false);
				isPowerImageChange = false;
				powerOff();
				break;
			case 2:
				// power on
				cb_power.setChecked(true);
				isPowerImageChange = true;
				powerOn();
				break;
			case 3:// add
				// tempBeforeRaise is the pre-increment value captured in onClick, so setTemp ends at
				// tempBeforeRaise + 1.
				if (tempBeforeRaise < 95) {
					tv_temp.setText(String.valueOf(tempBeforeRaise + 1));
					tv_temp_unit.setText("°F");
				}
				setTemp = tempBeforeRaise + 1;
				if (setTemp > 41) {
					iv_temp_sub.setClickable(true);
					iv_temp_sub.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_arrow_down_up));
				}
				if (setTemp > 94) {
					iv_temp_add.setClickable(false);
					iv_temp_add.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_up_dis));
				}
				break;
			// Mirror of case 3: setTemp becomes tempBeforeLower - 1, and the up arrow is
			// re-enabled below 95.
			case 4:// sub
				if (tempBeforeLower > 41) {
					tv_temp.setText(String.valueOf(tempBeforeLower - 1));
					tv_temp_unit.setText("°F");
				}
				setTemp = tempBeforeLower - 1;
				if (setTemp < 95) {
					iv_temp_add.setClickable(true);
					iv_temp_add.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_arrow_up_up));
				}
				if (setTemp < 42) {
					iv_temp_sub.setClickable(false);
					iv_temp_sub.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_down_dis));
				}
				break;
			// Cases 5 and 6 keep isRotation in step with the checkbox, because the next rotation
			// click reads it.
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
			// Fire levels are exclusive: each case checks one button and unchecks the other, with
			// matching backgrounds.
			case 9:
				rb_small_fire.setChecked(true);
				rb_big_fire.setChecked(false);
				rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_off);
				rb_small_fire
						.setBackgroundResource(R.drawable.icon_little_fire_on);
				break;
			case 10:
				rb_small_fire.setChecked(false);
				rb_big_fire.setChecked(true);
				rb_big_fire.setBackgroundResource(R.drawable.icon_big_fire_on);
				rb_small_fire
						.setBackgroundResource(R.drawable.icon_little_fire_off);
				break;
			// Uses hour and minute as they were parsed in onClick before sending. "03:30" becomes
			// "03:00" and "03:00" becomes "02:00".
			case 15:// sub time
				if (minute > 0) {
					settingTime.setText(String.format("%1$02d", hour) + ":00");
				} else {
					if (!settingTime.getText().toString().equals("00:00")) {
						settingTime.setText(String.format("%1$02d", (hour - 1))
								+ ":00");
					}

				}
				// The fields are re-read from the new text, so the next click and the arrow checks
				// see the updated time.
				hour = Integer.valueOf(settingTime.getText().toString()
						.substring(0, 2));
				minute = Integer.valueOf(settingTime.getText().toString()
						.substring(3, 5));
				Log.i("TAG", "----SUB-----hour=" + hour + "-----minute="
						+ minute);
				showTime(hour * 60 + minute);
				// After a decrement the add arrow's limit is rechecked. At a whole hour the sub
				// arrow stays enabled until "00:00" disables it below.
				if (minute > 0) {
					/* 大于等于11时，加号不能点击 */
					iv_time_add.setClickable(hour >= 11 ? false : true);
				} else {
					iv_time_add.setClickable(hour < 12);
					iv_time_sub.setClickable(true);
				}
				if (iv_time_add.isClickable()) {
					iv_time_add.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_arrow_up_up));
				}
				// Reaching "00:00" disables the sub arrow, matching the early return in onClick.
				if (settingTime.getText().toString().equals("00:00")) {
					iv_time_sub.setClickable(false);
					iv_time_sub.setImageDrawable(getResources().getDrawable(
							R.drawable.arrow_down_dis));
				}
				break;
			// Uses the pre-click hour and minute. "03:30" becomes "05:00" and "11:00" becomes
			// "12:00". At "12:00" the text is left unchanged.
			case 16:// add time
				if (minute > 0) {
					settingTime.setText(String.format("%1$02d", (hour + 2))
							+ ":00");
				} else {
					if (!settingTime.getText().toString().equals("12:00")) {
						settingTime.setText(String.format("%1$02d", (hour + 1))
								+ ":00");
					}

				}

				if (!settingTime.getText().toString().equals("00:00")) {
					iv_time_sub.setClickable(true);
					iv_time_sub.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_arrow_down_up));
				}
				Log.i("TAG", "-----change-before----ADD-----hour=" + hour
						+ "-----minute=" + minute);
				// Re-parsed so that showTime and the add-limit check below work on the new value.
				// "05:00" gives showTime(300), which shows 5.0H.
				hour = Integer.valueOf(settingTime.getText().toString()
						.substring(0, 2));
				minute = Integer.valueOf(settingTime.getText().toString()
						.substring(3, 5));
				Log.i("TAG", "-----change-after----ADD-----hour=" + hour
						+ "-----minute=" + minute);
				showTime(hour * 60 + minute);
				/** 分钟>0时显示步进符号有变化 */
				if (minute > 0) {
					// The same limits as onClick apply, so the arrow is disabled once another step
					// would pass 12 hours.
					if (hour > 10) {
						iv_time_add.setClickable(false);
						iv_time_add
								.setImageDrawable(getResources().getDrawable(
										R.drawable.arrow_up_dis));
					}
				} else {
					if (hour > 11) {
						iv_time_add.setClickable(false);
						iv_time_add
								.setImageDrawable(getResources().getDrawable(
										R.drawable.arrow_up_dis));
					}

				}

			default:
				break;
			}
		};
	};

	/**
	 * Starts a fresh probe for this device alone, marked OFFLINE, with results going to
	 * mIProbeCallBack. If nothing cancels mRunnable within 5 seconds, the offline dialog shows.
	 */
	private void probeRestart() {
		DeviceProbeHelper.getInstance().stopProbe();
		Log.e("DeviceEightActivity", "-----断线重连开始---------");
		LinkedList<DeviceItemBean> list = new LinkedList<DeviceItemBean>();
		DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder().deviceId(did).key(code)
				.deviceStatus(DeviceStatus.OFFLINE).build();
		list.add(bean);
		DeviceProbeHelper.getInstance().startProbe(this, list, mIProbeCallBack);
		// Any earlier pending runnable is removed first, so repeated restarts keep only one
		// 5-second countdown.
		handler.removeCallbacks(mRunnable);
		handler.postDelayed(mRunnable, 5000);

	}

	/**************************
	 * 设备状态查询的回调
	 ***************************/
	private ResponseCallBack mResponseCallBack = new ResponseCallBack() {

		// Handles status polls from the timer. Only flag 61 is processed.
		@Override
		public void onSuccess(int flag, JSONObject data) {
			if (flag == 61) {
				try {
					String suc = data.getString("suc");
					if ("00".equals(suc)) {
						Log.i(Tag, "成功获取设备状态----------->");
						IsSucSend = true;
						Constant.ControlProbeFailTimes = 0;
						// data1 has the same dash-separated layout that processExtraData parses.
						String msg_array = data.getString("data1");
						 /** 开时进入状态的判断 */
						String[] probe_msg = msg_array.split("-");
						
						room_temp = probe_msg[0] ;
						
						off_time = probe_msg[3] ;
						set_temp = probe_msg[5] ;
						power = probe_msg[4] ;
						// The last field is the hex state. Only its first two digits feed
						// stateMsg.
						String state_buff = probe_msg[probe_msg.length-1];
						String first_stateBuff = state_buff.substring(0, 2);
						first_stateBuff = hexStringToBinary(first_stateBuff);
						String second_stateBuff = state_buff.substring(2);
						second_stateBuff = hexStringToBinary(second_stateBuff);
						stateMsg = first_stateBuff.toCharArray();
						handler.sendEmptyMessage(100);
						Activity1.group.DialogMiss();
						Activity1.group.OfflineDialogMiss();
						
					} else if ("02".equals(suc)) {
						// suc "02" opens the group's DialogShow dialog without counting a failure.
						// Every other non-"00" value counts toward the reprobe threshold.
						Log.i(Tag, "密码被改返回的suc----------->"+ suc);
						Activity1.group.DialogShow();
					}
					else {
						Log.i(Tag, "mResponseCallBack离线远程返回的suc----------->" + suc);
						Constant.ControlProbeFailTimes++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onFailed(Exception e) {
			Constant.ControlProbeFailTimes++;
			Log.i(Tag, "mResponseCallBack离线本地返回fail");
		}
	};

	/**
	 * Vibrates for 400 ms, but only when the shake setting is 1 and a vibrator exists. The power
	 * button uses its own 600 ms vibration.
	 */
	private void button_shake() {
		if (Constant.vibrator != null && 1 == Constant.Tag_shake) {
			// 抖动
			Constant.vibrator.vibrate(400);
		}
	}

	/**
	 * Plays the shared operation sound only when the voice setting is 1 and a sound pool exists.
	 */
	private void button_voice() {
		if (Constant.pool != null && 1 == Constant.Tag_voice) {
			Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Renders status (100) and the two post-update toasts (200, 300). It runs on the main thread,
	 * being created there as a field.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:

				// 获取信息
				if (!TextUtils.isEmpty(room_temp)
						&& !TextUtils.isEmpty(off_time)
						&& !TextUtils.isEmpty(set_temp)
						&& !TextUtils.isEmpty(power)) {
					// Power is shown divided by 1000. For example, "2500" displays as "2.5\nKWH".
					double powervalue = Double.valueOf(power);
					Log.e("DeviceEightActivity", "----powervalue----"
							+ powervalue);
					tv_power.setText(powervalue / 1000 + "\nKWH");
					setTemp = Integer.valueOf(set_temp);
					tv_room_temp.setText(room_temp);
					tv_temp.setText(set_temp);
					tv_temp_unit.setText("°F");
					tv_room_temp_unit.setText("°F");
				}
				// The off-time minutes become "HH:MM". For example, "90" gives "01:30".
				int minute = Integer.valueOf(off_time);
				int hour1 = minute / 60;
				int minute1 = minute - hour1 * 60;
				settingTime.setText(String.format("%1$02d", (hour1)) + ":"
						+ String.format("%1$02d", (minute1)));
				
				// The pattern keeps at most one decimal. 90/60 shows "1.5H", and 120/60 formats as
				// "2", which becomes "2.0H".
				DecimalFormat hoursFormat = new DecimalFormat("####.#");
				String worktimes = hoursFormat.format(Float.parseFloat(off_time) / 60);
				if (worktimes.contains(".")) {
					tv_time.setText(worktimes + "H");
				} else {
					tv_time.setText(worktimes + ".0H");
				}
				// Same scaling as showTime. Unlike showTime, the progress here is not clamped at
				// 12 hours.
				double d = minute * 100 / 60 * 0.01;
				rpb_time.setProgress((int) Math.ceil(100 * d / 12));
				Log.e("DeviceEightActivity", "----stateMsg[7]----"+stateMsg[7]);
				// A '0' at index 7 renders power off. Otherwise power is shown on and the rotation
				// and fire bits are applied.
				if (TextUtils.equals("0", String.valueOf(stateMsg[7]))) {
					// 判断主板开关状态(电源)
					cb_power.setChecked(false);
					isPowerImageChange = false;
					powerOff();
				} else {

					cb_power.setChecked(true);
					isPowerImageChange = true;

					powerOn();

					Log.e("DeviceEightActivity", "----stateMsg[5]----"+stateMsg[5]);
					// 是否摇头
					cb_rotation.setChecked(!TextUtils.equals("0", String.valueOf(stateMsg[5])));
					// Index 5 drives rotation, where any value other than '0' counts as on.
					isRotation = cb_rotation.isChecked() ? true : false;
					if (cb_rotation.isChecked()) {
						cb_rotation
								.setBackgroundResource(R.drawable.icon_rotation_on);
					} else {
						cb_rotation
								.setBackgroundResource(R.drawable.icon_rotation_off);
					}

					Log.e("DeviceEightActivity", "----stateMsg[3]----"+stateMsg[3]);
					// Index 3 '0' disables the fire and rotation controls. Otherwise index 6 picks
					// big fire (non-'0') or small fire ('0').
					if (String.valueOf(stateMsg[3]).equals("0")) {
						Log.e("DeviceEightActivity", "----发热体不工作----");
						fireOff();
					} else {
						Log.e("DeviceEightActivity", "----发热体工作----");
						fireOn();
						Log.e("DeviceEightActivity", "----stateMsg[6]----"+stateMsg[6]);
						rb_small_fire.setChecked(TextUtils.equals("0", String.valueOf(stateMsg[6])));
						rb_big_fire.setChecked(!TextUtils.equals("0", String.valueOf(stateMsg[6])));
						if (rb_small_fire.isChecked()) {
							rb_small_fire
									.setBackgroundResource(R.drawable.icon_little_fire_on);
						} else {
							rb_small_fire
									.setBackgroundResource(R.drawable.icon_little_fire_off);
						}
						if (rb_big_fire.isChecked()) {
							rb_big_fire
									.setBackgroundResource(R.drawable.icon_big_fire_on);
						} else {
							rb_big_fire
									.setBackgroundResource(R.drawable.icon_big_fire_off);
						}
					}
				}
				
				// powerOn already set these limits from setTemp. Here they are rechecked from
				// set_temp, and both images are set whether each arrow is enabled or not.
				if (isPowerImageChange) {
					Log.e("DeviceEightActivity", "----电源是打开的，判断设置温度set_temp----"+Integer.valueOf(set_temp));
					iv_temp_sub.setClickable(Integer.valueOf(set_temp) > 41 ? true
							: false);
					iv_temp_add.setClickable(Integer.valueOf(set_temp) < 95 ? true
							: false);
					if (iv_temp_add.isClickable()) {
						iv_temp_add.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_arrow_up_up));
					} else {
						iv_temp_add.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_up_dis));
					}
					if (iv_temp_sub.isClickable()) {
						// 打开电源时，设置温度减小键可点击
						iv_temp_sub.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_arrow_down_up));
					} else {
						iv_temp_sub.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_down_dis));
					}
				}
				/**
				 * 记录电源打开状态add是否可点击
				 */
				if (isPowerImageChange) {
					// Time-arrow limits are recomputed from off_time directly, so they do not
					// depend on the settingTime text.
					int minute2 = Integer.valueOf(off_time);
					int hour2 = minute2 / 60;
					int minute3 = minute2 - hour2 * 60;
					Log.e("DeviceEightActivity", "----电源是打开的，判断设置时间hour1----"+hour2);
					Log.e("DeviceEightActivity", "----电源是打开的，判断设置时间minute1----"+minute3);
					if (minute3 > 0) {
						Log.e("DeviceEightActivity", "----电源是打开分钟大于零，判断设置时间hour1大于10----");
						iv_time_add.setClickable(hour2 > 10 ? false : true);
					} else {
						// The sub arrow is checked only at whole hours. With minutes present it
						// stays as powerOn left it.
						iv_time_sub.setClickable(hour2 == 0 ? false : true);
						iv_time_add.setClickable(hour2 > 11 ? false : true);
					}
					if (iv_time_add.isClickable()) {
						iv_time_add.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_arrow_up_up));
					} else {
						iv_time_add.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_up_dis));
					}
					if (iv_time_sub.isClickable()) {
						iv_time_sub.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_arrow_down_up));
					} else {
						iv_time_sub.setImageDrawable(getResources()
								.getDrawable(R.drawable.arrow_down_dis));
					}

				}
				break;
			// Both toast cases come from comparing the reported version with hw after an update.
			case 200://"It's OK！"
				ToastUtils.showToastShortOnce(DeviceEightActivity.this,"It's OK!");
				break;
			case 300://"It's Failure!"
				ToastUtils.showToastShortOnce(DeviceEightActivity.this,"It's Failure!");
				break;
			default:
				break;
			}

		}
	};

	/*************************
	 * 查询固件版本的回调
	 **************************/
	private ResponseCallBack responseCallBack = new ResponseCallBack() {

		// Handles the version query made in processExtraData. If hw is newer than ver, the upgrade
		// dialog opens.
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

					/* 处理最新固件的逻辑 */
					int i_version_current = Integer.valueOf(ver.replace(".", ""));
					// ver is parsed before this check, so an empty or non-numeric ver throws
					// NumberFormatException. That exception is caught below and nothing else
					// happens.
					if (!TextUtils.isEmpty(ver)
							&& !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip)) {

						Constant.softversion = ver;
						// 判断服务器上和设备的软件版本号
						if (i_version_current < Integer
								.valueOf(hw.replace(".", ""))) {

							// Example: ver "1.2" is 12 and hw "1.3" is 13, so the upgrade dialog
							// opens after 100 ms.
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
	 * mIProbeCallBack 探测成功后的回调
	 */
	private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {

		// Takes the first probe result. If the device is online, it stops probing, cancels the
		// offline countdown and switches the request route.
		@Override
		public void onCallBack(List<DeviceItemBean> list) {

			if (list == null || list.size() == 0)
				return;
			newbean = list.get(0);

			Log.i(Tag, "-----断线重连probe---1--");
			// An offline result changes nothing. The 5-second mRunnable then shows the offline
			// dialog.
			if (newbean.isOnline()) {
				Log.i(Tag, "-----断线重连probe---2--"+newbean.toString());
				DeviceProbeHelper.getInstance().stopProbe();
				handler.removeCallbacks(mRunnable);
				// A local result takes priority. Its IP replaces bean's and the socket is
				// reopened.
				if (newbean.isLocalOnline()) {
					Log.i(Tag, "-----断线重连probe---本地在线-3-");
					bean.setIp(newbean.getIp());
					Constant.softversion = newbean.getVersion();
					RequestHelper.getInstance().createSocket(newbean.getIp());
				} else if (newbean.isRemoteOnline()) {
					
					// A remote result drops the socket and points bean at the probed server
					// address.
					Log.i(Tag, "-----断线重连probe---远程在线-4-");
					RequestHelper.getInstance().releaseSocket();
					bean.setServerIp(newbean.getServerIp());
				}
			}
		}
	};
	
	
	/**
	 * Version check used after an update. It reports the result as toast 300 when ver is older
	 * than hw, and 200 otherwise.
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

					/* 处理最新固件的逻辑 */
					if (!TextUtils.isEmpty(ver)
							&& !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip)) {

						// No NumberFormatException is caught here. Non-numeric ver or hw would
						// propagate out of onSuccess.
						Constant.softversion = ver;
						// 判断服务器上和设备的软件版本号
						if (Integer.valueOf(ver.replace(".", "")) < Integer
								.valueOf(hw.replace(".", ""))) {
										handler.sendEmptyMessage(300);
						} else {
							handler.sendEmptyMessage(200);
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
	   * Created on the main thread, so the runnables it receives from the Timer thread show
	   * dialogs on the UI thread.
	   */
	  final Handler mDialogHandler = new Handler();
	   /**
	    * The offline countdown body. probeRestart schedules it on handler, and mIProbeCallBack
	    * removes it when the device is found.
	    */
	   Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			/** 断线重连5秒显示离线*/
			Log.i(Tag, "-----断线重连过了5秒---显示离线--");
			Activity1.group.OfflineDialogShow();
		}
	};
	
	
	/**
	 * Expands each hex digit to four bits after upper-casing. "a5" becomes "10100101". Characters
	 * outside 0–9 and A–F add nothing, so the result can be shorter than four bits per input
	 * character.
	 */
	private String hexStringToBinary(String hex) {
		hex = hex.toUpperCase();
		String result = "";
		int max = hex.length();
		for (int i = 0; i < max; i++) {
			char c = hex.charAt(i);
			switch (c) {
			case '0':
				result += "0000";
				break;
			case '1':
				result += "0001";
				break;
			case '2':
				result += "0010";
				break;
			case '3':
				result += "0011";
				break;
			case '4':
				result += "0100";
				break;
			case '5':
				result += "0101";
				break;
			case '6':
				result += "0110";
				break;
			case '7':
				result += "0111";
				break;
			case '8':
				result += "1000";
				break;
			case '9':
				result += "1001";
				break;
			case 'A':
				result += "1010";
				break;
			case 'B':
				result += "1011";
				break;
			case 'C':
				result += "1100";
				break;
			case 'D':
				result += "1101";
				break;
			case 'E':
				result += "1110";
				break;
			case 'F':
				result += "1111";
				break;
			}
		}
		return result;
	}
	
	private String ipToPATH(String serverAddress) {
		return "http://" + serverAddress + ":" + Constant.ServerIp_PORT;
	}
	/**
	 * Stops probing and the timer before Activity1.group navigates back. The View parameter is not
	 * used.
	 */
	public void go_back(View v) {
		StopProbe();
		Activity1.group.back();
	}
}
