/*
 * Hosts a TabHost whose device, settings and about tabs each embed a child activity (Activity1,
 * SecondActivity, ThirdActivity) through a LocalActivityManager, with three radio buttons standing
 * in for tab indicators. onCreate sets up the manager, styles the buttons, reads the launching
 * intent to decide which tab to add first, then loads the shake, voice and unit preferences and a
 * SoundPool into static fields of Constant, which the button handlers read. Each button click
 * clears all tabs and has add insert only the chosen one. The lifecycle overrides forward stop,
 * resume, pause and destroy to the manager so the embedded activity follows the host.
 */
package com.telbevan.lianheater_dimplex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.ToastUtils;

import java.io.File;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity {
	// Constants
	public static final String TAB_DEVICE = "tabDevice";
	public static final String TAB_SETTING = "tabSetting";
	public static final String TAB_ABOUT = "tabAbout";

	// UI objects
	private TabHost tabHost = null;
	private RadioGroup main_radio;
	private RadioButton radiobutton_0;
	private RadioButton radiobutton_1;
	private RadioButton radiobutton_2;
	// Fields for saved data
	private String deviceName = null;
	/**
	 * Filled from the intent extras by processExtraData; onNewIntent overwrites them, giving null
	 * for any extra the new intent lacks.
	 */
	private String deviceDid = null;
	private String deviceCode = null;
	private String deviceData = null;
	private String deviceIp = null;
	private String deviceType = null;
	private String from;
	private Typeface tf;
	/**
	 * Used only by onTouchEvent to count quick two-finger presses.
	 */
	private long lastClickTime = 0;
	private int count = 0;
	//是否开启了按钮的提示音
	private SharedPreferences sp; 
	
	// 当前选中的选项卡（1设备 2设置 3关于）
	private int TagTab;
	/**
	 * Set by add to whatever activity the tab host reports as current, and only logged.
	 */
	private Activity currentActivity;
	Uri imageUri;
	File tmpFile;
	
	
	
	// Touch event handler
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		Log.e(Constant.TAG, "触发了event事件-----");
		// ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever
		// extra finger goes down.
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.e(Constant.TAG, "触发了两个触点按下的事件--------------");//双击方式也会触发：两个触点下的事件，所以要用count作限制
				// The check runs before count is updated, so the version toast appears on the
				// sixth quick two-finger press. A press more than 1000 ms after the previous one
				// counts as the first (count 1), and reaching 5 resets the count too.
				if(count == 5){//完了count要置为0
					count=0;
					if(Constant.Is_DeviceActivity && !TextUtils.isEmpty(Constant.softversion)){
						ToastUtils.showToastShortOnce(MainActivity.this, "Version: "+	Constant.softversion);
					}else{
						Log.e(Constant.TAG, "点击了7次---------->>");
					}
				}
				// Presses at 0, 400 and 800 ms give count 1, 2 and 3; a further press at 2000 ms
				// is over 1000 ms after the last one and sets count back to 1.
				if (System.currentTimeMillis() - lastClickTime > 1000){
					    count=1;
				}else count++;
			    lastClickTime = System.currentTimeMillis();
			    break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		
		/**
		 * 先判断实在主界面进入的还是在语言选择界面中进入的
		 */
		tabHost = getTabHost();
		// setup(lam) must come before any addTab whose content is an Intent, which is why
		// processExtraData runs only after this.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabHost.setup(lam);
		// Must precede processExtraData, whose LangChoose path calls radiobutton_1.setChecked and
		// needs the button already looked up.
		initRadioButton();
		// Extract extra data from the intent
		processExtraData();
		// 选项卡选择监听器
		RadioButtonAction();
		
		//判断按钮提示音是否开启
		sp=this.getSharedPreferences("tag_file", 0);
		// Mode 0 is private. A missing key reads as 0, and the handlers act only on 1, so
		// vibration and click sound stay off until a stored value of 1 exists.
		Constant.Tag_shake = sp.getInt("Tag_shake", 0);
		Log.i(Constant.TAG, "Constant.Tag_shake---------->>"+Constant.Tag_shake);
		Constant.Tag_voice = sp.getInt("Tag_voice", 0);
		Log.i(Constant.TAG, "Constant.Tag_voice-------->>"+Constant.Tag_voice);
		Constant.Tag_Unit = sp.getInt("Tag_Unit", 0);
		Log.i(Constant.TAG, "Constant.Tag_Unit-------->>"+Constant.Tag_Unit);
		
		Constant.vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// The pool is static and outlives a single MainActivity, so an earlier instance's pool is
		// released before it is replaced.
		if (Constant.pool != null) {
			Constant.pool.release();
		}
		// Up to 5 streams at once on the system stream; the returned sound IDs are what the click
		// handlers pass to play.
		Constant.pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);    
        Constant.source_optid = Constant.pool.load(this,R.raw.voice_opt, 1);
        Constant.source_powerid = Constant.pool.load(this,R.raw.voice_power, 1);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that processExtraData, which reads getIntent, sees the new
		// extras rather than the original ones.
		setIntent(intent);
		processExtraData();
	}

	private void processExtraData() {
		// Get a reference to the intent that started this activity
		Intent intent = getIntent();

		// Extract and store any relevant data in local fields
		deviceName = intent.getStringExtra("NAME");

		deviceDid = intent.getStringExtra("DID");

		deviceCode = intent.getStringExtra("CODE");
		
		deviceIp = intent.getStringExtra("DeviceIP");

		deviceData = intent.getStringExtra("DATA");
		
		deviceType = intent.getStringExtra("TYPE");
		
		// 判断从哪个activity过来的 用以辨别是否是从语言选择界面进来的，如果是，就进入到设置界面（SecondActivity）
        from = intent.getStringExtra("from");
		
        System.out.println("MainActivity界面的设备DID是------" + deviceDid);
		
		// 如果设备did为null,则判定这次的操作是返回到首页面而已，返回到按添加设备的页面，添加新的界面
		if (deviceDid == null) {
			// A null DID means no device was passed in, so only the device tab is added.
			tabHost.addTab(tabHost
					.newTabSpec(TAB_DEVICE)
					.setIndicator(TAB_DEVICE)
					.setContent(
							new Intent(this, Activity1.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

			);
		}

		// Otherwise, just update the device data
		else {


			// 如果从上一个界面传入的设备name，did ，code均不为空
			if ((deviceName != null) && (deviceDid != null)
					&& (deviceCode != null)) {

				// Tests the third character of the DID, so the DID must be at least 3 characters
				// long; for example "AB2..." takes this branch, while "AB1..." adds no device tab
				// here.
				if (deviceDid.substring(2, 3).equals("2")) {

					Intent intent_main = new Intent();
					// 首先通过Bundle对象存储需要传递的数据
					Bundle bundle = new Bundle();
					// 字符型
					bundle.putString("DeviceName", deviceName);
					// Activity1 receives these values under new keys (DeviceName, DeviceDid and so
					// on), not under the incoming NAME, DID and CODE keys.
					bundle.putString("DeviceDid", deviceDid);
					bundle.putString("DeviceCode", deviceCode);
					bundle.putString("DeviceData", deviceData);
					bundle.putString("DeviceIP", deviceIp);
					bundle.putString("DeviceType", deviceType);
					// 设置数据
					intent_main.setClass(MainActivity.this, Activity1.class);
					intent_main.putExtras(bundle);
					System.out.println("要传给第一个界面的设备DID是------" + deviceDid);

					System.out.println("要传给第一个界面的设备Name是------" + deviceName);
					System.out.println("要传给第一个界面的设备Code是------" + deviceCode);
					Log.e(Constant.TAG, "在Mainactivity中deviceData数据为空转到第一个tab");
					tabHost.addTab(tabHost
							.newTabSpec(TAB_DEVICE)
							.setIndicator(TAB_DEVICE)
							.setContent(
									intent_main
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

					);
					tabHost.setCurrentTabByTag(TAB_DEVICE);
				}
				
			// Nested inside the name/DID/code check, so a return from language choice opens
			// settings only when all three extras are present; if the DID branch also ran, both
			// tabs exist and settings becomes current.
			if (TextUtils.equals(from, "LangChoose")) {
			
			
				Log.d("TAG", "==============langchoose================");
				Intent intent_main = new Intent();
				
				// 设置目标界面
				intent_main.setClass(MainActivity.this, SecondActivity.class);
				
				
				tabHost.addTab(tabHost
						.newTabSpec(TAB_SETTING)

						.setIndicator(TAB_SETTING)
						.setContent(
								intent_main
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

				);
				tabHost.setCurrentTabByTag(TAB_SETTING);
				
				
				radiobutton_1.setChecked(true);    //设置默认选项
				 
				// Marks settings as current, so leaving it does not pause Activity1's group.
				TagTab = 2;
				
				
}
			}
			
			else {
				// Reached when a DID is present but the name or code is null.
				tabHost.addTab(tabHost
						.newTabSpec(TAB_DEVICE)
						.setIndicator(TAB_DEVICE)
						.setContent(
								new Intent(this, Activity1.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

				);
			}
		}
	}

	// 初始化RadioButton
	public void initRadioButton() {
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		radiobutton_0 = (RadioButton) findViewById(R.id.radio_button0);
		radiobutton_1 = (RadioButton) findViewById(R.id.radio_button1);
		radiobutton_2 = (RadioButton) findViewById(R.id.radio_button2);
		//按钮的字体都采用这个tf
		radiobutton_0.setTypeface(tf);	
		radiobutton_1.setTypeface(tf);	
		radiobutton_2.setTypeface(tf);
		
		// The device tab is the default selection, matching the tab processExtraData adds in most
		// paths.
		radiobutton_0.setChecked(true);    //设置默认选项
		TagTab = 1;
		radiobutton_0.setTextColor(this.getResources().getColor(
				R.color.orange));
		radiobutton_1.setTextColor(this.getResources().getColor(
				R.color.lt_gray));
		radiobutton_2.setTextColor(this.getResources().getColor(
				R.color.lt_gray));
	}

	// 三个选项卡按钮的响应方法
	public void RadioButtonAction() {
		radiobutton_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Vibrates for 400 ms only when Tag_shake is 1; the next block plays the opt sound
				// at full left and right volume, priority 0, no loop, normal rate.
				if(Constant.vibrator!=null){
					if(1==Constant.Tag_shake){
						Constant.vibrator.vibrate(400);	
					}
				}
				if(Constant.pool!=null){
					if(1==Constant.Tag_voice){
						Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
					}
				}

				// Each click rebuilds the host from empty: clearAllTabs removes the existing tabs
				// and add inserts only the chosen one.
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				MainActivity.this.add(radiobutton_0.getId());
				tabHost.setCurrentTabByTag(TAB_DEVICE);
				// Resumes the static group held by Activity1, pairing with the onPause calls the
				// other handlers make when leaving the device tab.
				Activity1.group.onResume();
				TagTab = 1;
			}
		});
		radiobutton_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only leaving the device tab (TagTab 1) pauses Activity1's group; moving between
				// settings and about does not.
				if(TagTab == 1){
					Activity1.group.onPause();
				}
				if(Constant.vibrator!=null){
					if(1==Constant.Tag_shake){
						Constant.vibrator.vibrate(400);	
					}
				}
				if(Constant.pool!=null){
					if(1==Constant.Tag_voice){
						Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
					}
				}
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				MainActivity.this.add(radiobutton_1.getId());
				tabHost.setCurrentTabByTag(TAB_SETTING);
				TagTab = 2;
			}
		});
		radiobutton_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TagTab == 1){
					Activity1.group.onPause();
				}
				if(Constant.vibrator!=null){
					if(1==Constant.Tag_shake){
						Constant.vibrator.vibrate(400);	
					}
				}
				if(Constant.pool!=null){
					if(1==Constant.Tag_voice){
						Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
					}
				}
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();
				MainActivity.this.add(radiobutton_2.getId());
				tabHost.setCurrentTabByTag(TAB_ABOUT);
				TagTab = 3;
			}
		});
	}

	/**
	 * Highlights the chosen button with orange_title, greys the other two, and adds that button's
	 * tab with no intent flags; any other id adds no tab.
	 */
	public void add(int id) {
		switch (id) {
		case R.id.radio_button0:
			
			radiobutton_0.setTextColor(this.getResources().getColor(
					R.color.orange_title));
			radiobutton_1.setTextColor(this.getResources().getColor(
					R.color.dark_grey));
			radiobutton_2.setTextColor(this.getResources().getColor(
					R.color.dark_grey));	
			tabHost.addTab(tabHost.newTabSpec(TAB_DEVICE)
					.setIndicator(TAB_DEVICE)
					.setContent(new Intent(this, Activity1.class)));
			currentActivity = getCurrentActivity();
			Log.e("MainActivity", "此时1的currentActivity是"+ currentActivity);
			break;
		case R.id.radio_button1:

			radiobutton_0.setTextColor(this.getResources().getColor(
					R.color.dark_grey));
			radiobutton_1.setTextColor(this.getResources().getColor(
					R.color.orange_title));
			radiobutton_2.setTextColor(this.getResources().getColor(
					R.color.dark_grey));
			
			tabHost.addTab(tabHost
					.newTabSpec(TAB_SETTING)
					.setIndicator(TAB_SETTING)
					.setContent(new Intent(this, SecondActivity.class))
					
					);
	
			currentActivity = getCurrentActivity();
			Log.e("MainActivity", "此时2的currentActivity是"+ currentActivity);
			break;
		case R.id.radio_button2:

			radiobutton_0.setTextColor(this.getResources().getColor(
					R.color.dark_grey));
			radiobutton_1.setTextColor(this.getResources().getColor(
					R.color.dark_grey));
			radiobutton_2.setTextColor(this.getResources().getColor(
					R.color.orange_title));
			tabHost.addTab(tabHost
					.newTabSpec(TAB_ABOUT)
					.setIndicator(TAB_ABOUT)
					.setContent(new Intent(this, ThirdActivity.class))

					);
			
			currentActivity = getCurrentActivity();
			Log.e("MainActivity", "此时3的currentActivity是"+ currentActivity);
			break;
		}
		
	}

	/**
	 * Created in onCreate; every lifecycle override below dereferences it, so it must be set
	 * before the first of them runs.
	 */
	LocalActivityManager lam;

	@Override
	protected void onRestart() {
		Log.e("onRestart", "onRestart");
		super.onRestart();
		
	}

	@Override
	protected void onStop() {
		Log.e("onStop", "onStop");
		// Stops the embedded activities before the host itself stops.
		lam.dispatchStop();
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("onConfigurationChanged", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		Log.e("onResume", "onResume");
		lam.dispatchResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("onPause", "onPause");
		// isFinishing tells the manager whether the embedded activities are being finished along
		// with the host or only paused.
		lam.dispatchPause(isFinishing());
		super.onPause();
	}

	// when activity recreate, it comes here before onResume
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e("onRestoreInstanceState", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("onSaveInstanceState", "onSaveInstanceState");
		// Saves the current tab index under the key "which"; after any click, only one tab exists,
		// so the index is 0.
		outState.putInt("which", tabHost.getCurrentTab());
		Log.e("onPause", "tabHost.getCurrentTab()" + tabHost.getCurrentTab());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "onDestroy");
		// Passes isFinishing so the manager destroys the embedded activities in the same way as
		// the host.
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
