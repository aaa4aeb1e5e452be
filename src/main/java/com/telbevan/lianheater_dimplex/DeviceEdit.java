/*
 * Lets the user change a device's name and six-character password, sending a password-change
 * command to the device before anything is saved locally. onCreate fills both fields from the
 * launching intent's extras, and UpdateDevice checks them and sends the command on a background
 * thread, over the local address if there is one and otherwise to the server address. The reply is
 * posted to mHandler on the main thread, which stores the new name and password through
 * DeviceManager and closes with RESULT_OK. A save happens only when the reply's result is "0".
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.net.LanConnection;
import com.telbevan.lian.utils.HttpUtils;
import com.telbevan.telbevan.utils.MyJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * @ClassName: DeviceEdit  
 * @Description: 设备更新  
 */
public class DeviceEdit extends Activity {

	/** 编辑设备名称 */
	private EditText nameText;
	/** 编辑设备密码 */
	private EditText codeText;
	/** 接收设备名称 */
	private String deviceName;
	/** 接收设备标识 */
	private String deviceDid;
	/** 接收设备密码 */
	private String deviceCode;
	/**接收此设备的内网地址*/
	private String ip;
	/**接收此设备的外网地址*/
	private String serverip;
	/**
	 * Message codes for mHandler; the handler acts only on Success, so a Failed message leaves the
	 * screen open with nothing saved.
	 */
	private static final int Success = 1;
	private static final int Failed = 2;
	private Typeface tf;
	/**
	 * Indicator images whose background is switched to password_state to flag the field that
	 * failed validation.
	 */
	private ImageView passwordState, devicenameState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_update);
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		TextView ensureTv = (TextView) findViewById(R.id.Ensure_Tv);
		passwordState = (ImageView) findViewById(R.id.PasswordState);
		devicenameState=(ImageView) findViewById(R.id.DeviceNameState);
		// 获取要编辑的Device
		Intent intent = this.getIntent();
		// These extras drive the send path: a non-null DeviceIP means a local send, otherwise
		// ServerIP is used.
		deviceDid = intent.getStringExtra("DeviceDid");
		deviceCode = intent.getStringExtra("DeviceCode");
		deviceName = intent.getStringExtra("DeviceName");
		ip = intent.getStringExtra("DeviceIP");
		serverip = intent.getStringExtra("ServerIP");
		nameText = (EditText) findViewById(R.id.DeviceName);
		nameText.setText(deviceName);
		// The name is capped at 15 characters; the code is capped at 6, so the length check in
		// UpdateDevice needs a fully typed code.
		nameText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });
		codeText = (EditText) findViewById(R.id.DeviceCode);
		codeText.setText(deviceCode);
		codeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		nameText.setTypeface(tf);
		codeText.setTypeface(tf);
		ensureTv.setTypeface(tf);
	}

	/**  
	 * @Description: 取消修改，返回   
	 */
	public void go_back(View view) {
		finish();
	}

	/**  
	 * @Description: 更新设备信息   
	 */
	public void UpdateDevice(View view) {
		// Proceeds only when the name is non-empty and the code is exactly six characters, so
		// "12345" is rejected and flags the password indicator.
		if (!TextUtils.isEmpty(nameText.getText().toString())
				&& codeText.getText().toString().length() > 0
				&& codeText.getText().toString().length() == 6) {
			/** 发送修改密码命令，成功后更新数据库 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject json_result=null;
					MyJSONObject params = new MyJSONObject();
					try {
						// Command 19 carries the device id, the current password as first_passwd
						// and the newly typed password.
						params.put("app_cmd", "19");
						params.put("imei", deviceDid);
						params.put("first_passwd", deviceCode);
						params.put("passwd", codeText.getText().toString());
						Log.i("DeviceUpdate","传递过来的----deviceDid=="+deviceDid);
						Log.i("DeviceUpdate","传递过来的----serverip=="+serverip);
						/**发送修改密码命令*/
						if (ip != null) {
							// The local address wins whenever ip is non-null; if ip is null and
							// serverip is empty, json_result stays null and Failed is posted.
							json_result = LanConnection.getManager(ip, params);
							Log.i("DeviceUpdate","发送了本地修改密码命令");
						} else if (!TextUtils.isEmpty(serverip)) {
							Log.i("DeviceUpdate","发送了远程修改密码命令");
							json_result=HttpUtils.sendHttpRequest(params.toString(), serverip);
						}
						/**获取命令回复*/
						if(json_result != null){
							// A reply without a "result" key makes getString throw JSONException,
							// which the catch turns into Failed.
							String result=json_result.getString("result");
							Log.i("DeviceUpdate", "发送了修改密码命令回复的result"+result);
							// Any result other than "0" posts no message at all, so the user stays
							// on the screen.
							if("0".equals(result)){
								mHandler.sendEmptyMessage(Success);
							}
						}else{
							Log.i("DeviceUpdate", "发送了修改密码命令失败");
							mHandler.sendEmptyMessage(Failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(Failed);
					} 
				}
			}).start();
		} else {
			// Only one indicator is flagged per tap: the name one if the name is empty, otherwise
			// the password one.
			if(TextUtils.isEmpty(nameText.getText().toString())){
				devicenameState.setBackgroundResource(R.drawable.password_state);
			}else{
				passwordState.setBackgroundResource(R.drawable.password_state);
			}
			
		}

	}
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and finish the activity.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Success:
				// A name still starting with the Devices string plus a space is saved with flag
				// "0", any other name with "1".
				if(nameText.getText().toString().startsWith(getString(R.string.Devices)+" ")){
					/**名称仍为默认前缀时标记为未改名*/
					DeviceManager.updateDevice(DeviceEdit.this, deviceDid, nameText.getText().toString(), "0", codeText.getText().toString());
				}else{
					DeviceManager.updateDevice(DeviceEdit.this, deviceDid, nameText.getText().toString(), "1", codeText.getText().toString());
				}
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/** 点击输入框外的区域，收起键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and every event is still passed to super so views receive
		// it as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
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
			// The comparisons are strict, so a touch exactly on the field's edge counts as outside
			// and hides the keyboard.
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
