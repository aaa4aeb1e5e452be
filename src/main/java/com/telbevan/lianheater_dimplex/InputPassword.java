/*
 * Asks for a device's password before adding the device locally. onCreate reads the device details
 * from the intent extras. Input_Password compares the typed text with the stored code minus its
 * first character; on a match it adds the device through DeviceManager, publishes the id and data
 * in Constant's static fields and finishes. Empty or wrong input flags the password indicator
 * instead. The other handlers only close the screen, and touches outside the focused field hide
 * the keyboard.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.dao.DeviceManager;

/**  
 * @ClassName: InputPassword  
 * @Description: 输入密码界面  
 */
public class InputPassword extends Activity {
	private ImageView passwordState;
	/** 密码输入框 */
	private EditText codeText;
	/** 获取设备名称 */
	private String deviceName;
	/** 获取设备标识 */
	private String deviceDid;
	/** 获取设备密码 */
	private String deviceCode;
	/** 获取设备类型 */
	private String deviceType;
	/** 获取设备状态data */
	private String data;
	private Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpassword);
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		passwordState = (ImageView) findViewById(R.id.PasswordState);
		// 获取要添加密码的Device
		Intent intent = this.getIntent();
		deviceDid = intent.getStringExtra("DeviceDid");
		deviceCode = intent.getStringExtra("DeviceCode");
		deviceName = intent.getStringExtra("DeviceName");
		deviceType = intent.getStringExtra("DeviceType");
		// The status data is only handed on through Constant.DeviceData after a correct password.
		data = intent.getStringExtra("DeviceData");

		codeText = (EditText) findViewById(R.id.Device_Code);

		// Entry is capped at six characters.
		codeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	public void Input_Password(View view) {
		if (codeText != null && codeText.getText().toString().length() > 0) {
			// The first character of the stored code is skipped: with a deviceCode of "A123456"
			// the user must type "123456".
			if (codeText.getText().toString().equals(deviceCode.substring(1))) {
				Log.i("onResume", "跳到FirstActivity前--->onResume" + deviceDid);
				Log.i("onResume", "跳到FirstActivity前--->onResume" + deviceName);
				// The device is added with flag "0" and the typed password, which equals the
				// stored code without its first character.
				DeviceManager.addDevice(this, deviceDid, deviceType, deviceName,
						"0", codeText.getText().toString());
				// Set only after the device is stored, and just before finishing.
				Constant.DeviceDid = deviceDid;
				Constant.DeviceData = data;
				finish();
			} else {
				passwordState.setBackgroundResource(R.drawable.password_state);
			}
		} else {
			passwordState.setBackgroundResource(R.drawable.password_state);
		}

	}

	/**
	 * 取消
	 * 
	 * @param view
	 */
	public void Cancel(View view) {
		finish();
	}

	/**
	 * Layout1 and Layout2 also just close the screen, so tapping those views dismisses it like
	 * Cancel.
	 */
	public void Layout1(View view) {
		finish();
	}

	public void Layout2(View view) {
		finish();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void go_back(View view) {
		finish();
	}

	/** 点击输入框外的区域，收起键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Hides the keyboard only when the focused view is an EditText and the touch falls
			// outside it; every event still reaches super.
			if (isShouldHideKeyboard(v, ev)) {

				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Strict comparisons mean a touch exactly on the edge counts as outside the field.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
