/*
 * Runs the device setup screen: it sends the phone's current Wi-Fi SSID and a typed password to a
 * device through ConfigureHelper, then hands the device's details to MainActivity. A click starts
 * a run and a 161-second countdown that redraws the progress ring each second and aborts if Wi-Fi
 * drops. Listener results are posted to mHandler, which accepts a success only when the device
 * fields pass its checks. Passwords that led to a success are saved per SSID in SharedPreferences
 * and filled in on later visits. While the screen is resumed, a 2-second Timer polls Wi-Fi, and
 * stopConfig is the shared reset path for every way a run ends.
 */
package com.telbevan.lian.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.lian.been.ConfigureOfflineDialog;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.HttpUtils;
import com.telbevan.lian.utils.WifiUtils;
import com.telbevan.lian.view.DrawRingView;
import com.telbevan.lian.view.RoundProgressBarConfigure;
import com.telbevan.lianheater_dimplex.MainActivity;
import com.telbevan.lianheater_dimplex.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class Configure extends Activity {
	private TextView ssidText;
	private EditText passwordText;
	private WifiUtils localWifiUtils;
	private Button startConfig;
	private RelativeLayout addDevice;
	/**
	 * True while a run is active; it decides whether the button starts or stops, and whether the
	 * Wi-Fi poll may dismiss the offline dialog.
	 */
	private boolean IsConfig=false;
	private RoundProgressBarConfigure countdownRing;
	private DrawRingView waterCircleView;
	
	private Typeface tf;
	private String BROADCAST_IP;
	private String Tag="Configure";
	private ConfigureOfflineDialog dialog ;
	/**
	 * Keeps the 2-second poll from re-showing the offline dialog on every pass; the countdown, the
	 * poll, the dialog's back key and restored Wi-Fi all set or clear it.
	 */
	private boolean isDialogShow=false;
	private Timer mTimer;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Taken from the fields when a run starts; ssid is also the preferences key under which psw is
	 * saved.
	 */
	private String ssid,psw;
	/**
	 * Written by onSuccess and read by handleMessage; a user stop sets them back to null.
	 */
	private  String receiveIP,receiveName,receiveDid,receiveCode,receiveCurrver,receiveData ;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	/**
	 * onSuccess copies the device fields, then posts SUCCESS; onFailed posts FAILED only for a
	 * ConfigureException and drops any other exception.
	 */
	private ConfigureListener mConfigureListener = new ConfigureListener() {
		
		@Override
		public void onSuccess(DeviceItemBean bean) {
			receiveIP=bean.getIp();//当前连上的网关内的设备IP地址。
			receiveName=bean.getMcutypeName();//获取设备通信协议
			receiveDid=bean.getDeviceId();//获取设备ID
			receiveCode=bean.getKey();//获取设备密码
			receiveCurrver=bean.getVersion();//获取设备版本号
			receiveData=bean.getData();//获取设备当前状态信息
		    
			Log.i(Tag, "配置成功--receiveIP=="+receiveIP);
			Log.i(Tag, "配置成功--receiveName=="+receiveName);
			Log.i(Tag, "配置成功--receiveDid=="+receiveDid);
			Log.i(Tag, "配置成功--receiveCode=="+(receiveCode != null));
			Log.i(Tag, "配置成功--receiveCurrver=="+receiveCurrver);
			Log.i(Tag, "配置成功--receiveData=="+receiveData);
			   
		    // Handing off to mHandler makes the checks, view changes and navigation run in
		    // handleMessage on the handler's looper rather than in the callback.
		    mHandler.sendEmptyMessage(SUCCESS);
		}
		
		@Override
		public void onFailed(Exception e) {
			if(e instanceof ConfigureException) {
			  mHandler.sendEmptyMessage(FAILED);
			}
		}
	};

	/**
	 * 处理配置结果，成功后跳转至主界面
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Any missing field or a device ID without "LC2" drops the message, and the
				// countdown keeps running.
				if (receiveDid != null && receiveIP != null && receiveName != null &&  receiveDid.contains("LC2")&& receiveCode!=null) {
				Log.i(Tag,"配置成功跳转至主界面！");
				stopConfig();
				editor.putString(ssid, psw);//配置成功后保存对于的SSID密码
				editor.commit();
				
				// The display name uses the third dash-separated part of the device ID, so the ID
				// must have at least three parts; for "AB-LC2-7F" the name ends in "7F".
				String[] did_msg = receiveDid.split("-");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("NAME", getString(R.string.Devices)+" "+did_msg[2]);
				resultIntent.putExtra("DID", receiveDid);
				resultIntent.putExtra("CODE", receiveCode);
				resultIntent.putExtra("TYPE", receiveName);
				
				resultIntent.putExtra("CurrVersion", receiveCurrver);
				// Also stored in a static global, so other screens can read the version without
				// the intent.
				Constant.softversion=receiveCurrver;
				
				resultIntent.putExtra("DATA",receiveData);
				resultIntent.putExtra("DeviceIP", receiveIP);
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				resultIntent.setClass(Configure.this, MainActivity.class);
				startActivity(resultIntent);
				finish();
				}
				break;
			// A failure changes nothing here; the countdown keeps running until a success, a stop
			// or its own timeout.
			case FAILED:
			
				break;
			default:
				break;
			}
		};
	};
	
	public class sendBroadcast implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The same button toggles between starting a run and stopping the active one.
			if (!IsConfig) {
				// The password is locked for the run; stopConfig makes it focusable again.
				passwordText.setFocusable(false);
				ssid = String.valueOf(ssidText.getText());
				psw = String.valueOf(passwordText.getText());
				
				
				countdownRing.setVisibility(View.VISIBLE);
				startConfig.setBackgroundResource(R.drawable.smart_config_stop);
				Log.i(Tag, "开始一键配置进入打包数据！");
				ConfigureHelper.getInstance().startConfigure(Configure.this,
						ssid,psw,mConfigureListener);
				IsConfig = true;
				// 161 draws a full ring, matching the 161 s countdown.
				countdownRing.setProgress(161); // 设置进度
				time.start();
				waterCircleView.setRingColor(getResources()
							.getColor(R.color.main_color));
				waterCircleView.startAnim();
			} else {
				Log.i(Tag, "点击了停止一键配置！");
				// Clearing these makes a SUCCESS message that is already queued fail the null
				// check in handleMessage, so a stopped run cannot open the main screen.
				receiveIP = null;
				receiveName = null;
				receiveDid = null;
				receiveCode = null;
				receiveCurrver = null;
				receiveData = null;
				stopConfig();
			}

		}
	}

	/**
	 * Ticks every 1000 ms for 161000 ms in total. Progress is whole seconds left minus one: at
	 * 160400 ms it is 160 - 1 = 159.
	 */
	CountDownTimer time = new CountDownTimer(161000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i(Tag, "millisUntilFinished------------>>"
					+ millisUntilFinished / 1000);
			countdownRing.setProgress((int) (millisUntilFinished / 1000) - 1);
			localWifiUtils.getConnectedInfo();
			localWifiUtils.getDhcpInfo();
			boolean w = localWifiUtils.isNetworkConnected(Configure.this);// 检查当前WiFi状态
			// Losing Wi-Fi mid-run ends the run at once and shows the offline dialog with the
			// failure backgrounds.
			if (!w) {
				Log.i(Tag, "Configure------WIFI网络关闭---");
				countdownRing.setProgress(0);
				stopConfig();
				
				dialog.show();
				isDialogShow=true;
				addDevice.setBackgroundResource(R.drawable.smart_config_fail);
				startConfig.setBackgroundResource(R.drawable.sc_btn_fail);
			}
		}

		@Override
		public void onFinish() {
			Log.i(Tag, "CountDownTimer------------>>finish");
			dialog.show();
			addDevice.setBackgroundResource(R.drawable.smart_config_fail);
			startConfig.setBackgroundResource(R.drawable.sc_btn_fail);
			isDialogShow=true;
			countdownRing.setProgress(0);
			stopConfig();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure);
		Log.i(Tag, "Configure------onCreate---");
		
		// Maps each SSID to the last password that led to an accepted success; "-1" is read back
		// when none is saved.
		sp = Configure.this.getSharedPreferences("ssid_file", Activity.MODE_PRIVATE);
		editor = sp.edit();
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		countdownRing = (RoundProgressBarConfigure) findViewById(R.id.progressBar1);
		ssidText = (TextView) findViewById(R.id.name);
		passwordText = (EditText) findViewById(R.id.code);
		waterCircleView  = (DrawRingView) findViewById(R.id.watercircle);
		startConfig = (Button) findViewById(R.id.btn_start);
		ssidText.setTypeface(tf);
		passwordText.setTypeface(tf);

		dialog = new ConfigureOfflineDialog(this,R.style.MyDialog);
		addDevice = (RelativeLayout) findViewById(R.id.add_device);
		startConfig.setOnClickListener(new sendBroadcast());// 注册监听器
		countdownRing.setVisibility(View.INVISIBLE);
		countdownRing.setProgress(160); // 设置进度
		localWifiUtils = new WifiUtils(Configure.this);
		localWifiUtils.getConnectedInfo();// 获取连接WiFi的信息
		localWifiUtils.getDhcpInfo();// 获取动态分配的IP地址等信息
		Log.i(Constant.TAG, "localWifiUtils.getConnectedSSID()--------->>"
				+ localWifiUtils.getConnectedSSID());
		if (localWifiUtils.getConnectedSSID() != null)
			ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
		Log.i(Constant.TAG, "ssid---------------------->>" + ssid);

		ssidText.setText(ssid);
		ssidText.setFocusable(false);
		// The gateway address is turned from an int into a dotted string; here it is only printed.
		BROADCAST_IP = HttpUtils.intToIp(localWifiUtils.getConnectedGateWay());
		System.out.println("本地网关是" + BROADCAST_IP);
		String ssid_psw = sp.getString(ssid, "-1");
		Log.i(Constant.TAG, "ssid_psw配置成功的密码------------------->>" + !ssid_psw.equals("-1"));
		if (!ssid_psw.equals("-1")) {
			passwordText.setText(ssid_psw);
		}
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Back in the offline dialog closes both the dialog and the screen; other keys are
				// passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
					ret = true;
					dialog.dismiss();
					isDialogShow=false;
					finish();
				}
				return ret;
			}
		});
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "Configure------onResume---");
		
		// Created on the main thread, so the runnable posted to it runs there; the TimerTask
		// itself runs on the Timer's own thread.
		Handler mWifiCloseDialogHandler = new Handler();
		mTimer=new Timer();
		// Runs at once, then every 2000 ms, until onPause cancels the Timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i(Tag, "Configure------每过2秒检查WIFI网络状况---");
				
				localWifiUtils.getConnectedInfo();
				localWifiUtils.getDhcpInfo();
				boolean w = localWifiUtils.isNetworkConnected(Configure.this);// 检查当前WiFi状态
				if (!w) {
					Log.i(Tag, "Configure------WIFI网络关闭---");
					if(!isDialogShow){
						mWifiCloseDialogHandler.post(new Runnable() {
							public void run() {
								dialog.show();
								addDevice.setBackgroundResource(R.drawable.smart_config_fail);
								startConfig.setBackgroundResource(R.drawable.sc_btn_fail);
								isDialogShow=true;
							}
						});
					}
				}
				else {
					Log.i(Tag, "Configure------WIFI网络打开---");
					// Restores the form only if a run is active and the dialog is showing. It
					// rereads the SSID, since the phone may have joined another network.
					if(isDialogShow&&IsConfig)
					{ 
						dialog.dismiss();
						isDialogShow = false;
						Log.i(Constant.TAG, "localWifiUtils.getConnectedSSID()--------->>"
								+ localWifiUtils.getConnectedSSID());
						if (localWifiUtils.getConnectedSSID() != null)
							ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
						Log.i(Constant.TAG, "ssid---------------------->>" + ssid);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ssidText.setText(ssid);
								ssidText.setFocusable(false);
								addDevice.setBackgroundResource(R.color.cream_bg);
								startConfig.setBackgroundResource(R.drawable.smart_config_start);
								// A gateway of 0 is skipped, so the last known address is kept.
								if(localWifiUtils.getConnectedGateWay()!=0){
									BROADCAST_IP = HttpUtils.intToIp(localWifiUtils.getConnectedGateWay());
									System.out.println("本地网关是" + BROADCAST_IP);
								}
								
								String ssid_psw = sp.getString(ssid, "-1");
								Log.i(Constant.TAG, "ssid_psw配置成功的密码------------------->>" + !ssid_psw.equals("-1"));
								if (!ssid_psw.equals("-1")) {
									passwordText.setText(ssid_psw);
								}
							}
						});
					}
				}
			}
		}, 0, 2000);
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "Configure------onPause---");
		// A new Timer is made on every onResume, so each one must be cancelled here or polls would
		// pile up.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}

	}

	/**
	 * Same teardown as the back key: clears both config flags, cancels the countdown, stops the
	 * helper and closes the screen.
	 */
	public void go_back(View v) {
		Log.i(Tag, "点击了后退键！");
		IsConfig = false;
		Constant.Is_Config = false;
		time.cancel();
		stopConfig();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Log.i(Tag, "点击了后退键！");
			IsConfig = false;
			Constant.Is_Config = false;
			time.cancel();
			stopConfig();
			finish();
		}
		// Always returns false, so the key event is reported as not consumed, even after finish.
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, "Configure------onDestroy---");
		// Stops the countdown so no more ticks touch this screen's views after destroy.
		time.cancel();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(Tag, "点击了后退键执行onstop！");
	}

	/**
	 * Shared reset for stop, success, Wi-Fi loss, timeout and back. It refills and hides the ring,
	 * clears both flags, stops the helper, unlocks the password and stops the animation.
	 */
	public void stopConfig() {

		time.cancel();
		countdownRing.setProgress(161); // 设置进度
		IsConfig = false;
		Constant.Is_Config = false;
		ConfigureHelper.getInstance()
				.stopConfigure();
		passwordText.setFocusable(true);
		passwordText.setFocusableInTouchMode(true);
		countdownRing.setVisibility(View.INVISIBLE);
		startConfig.setBackgroundResource(R.drawable.smart_config_start);
		waterCircleView.stopAnim();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//判断是否是按下事件
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//获取当前的View 
			View v = getCurrentFocus();
			// Only a finger-down event can hide the keyboard; moves and lifts pass straight
			// through.
			if (isShouldHideKeyboard(v, ev)) {
				//隐藏软键盘
				hideKeyboard(v.getWindowToken());
			}
		}
		// The touch is always passed on, so hiding the keyboard does not swallow the tap.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside it. The bounds
	 * are strict: with left 40 and width 200, x = 240 counts as outside.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		//判断是否是EditText
		if (v != null && (v instanceof EditText)) {
			//获取输入框的左、上、下、右的位置
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			//这是点击edittext范围，如果点击这个范围则不关闭软键盘
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				//点击的是输入框区域，保留焦点
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// Without a window token there is nothing to hide from, so the call is skipped.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
