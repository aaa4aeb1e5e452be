/*
 * Settings screen with toggles for vibration, sound and temperature unit, plus a flag for the
 * current language. Toggle states are set from the static Constant.Tag_shake, Tag_voice and
 * Tag_Unit values. Each toggle listener writes its new value back to those statics and to the
 * "tag_file" preferences. Tapping the language row opens LangChoose, and the flag is re-read on
 * creation and on each new intent. Back or Home, and the static exit dialog, end the whole
 * process.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.SharePreferenceUtils;

/**
 * 设置界面
 */
public class SecondActivity extends Activity implements
		View.OnClickListener {

	private ToggleButton shake_togBtn;
	private ToggleButton voice_togBtn;
	private ToggleButton unit_togBtn;
	private SharedPreferences.Editor editor;
	private Typeface tf;

	private ImageView iv_flag;

	private RelativeLayout rlyt_change_language;
	private ImageView unitsImg;

	/**
	 * Parallel to langSet: entry i is the flag for code langSet[i], so both arrays must keep the
	 * same order and length; "zh" and "zh_TW" share one flag.
	 */
	int[] langImage = {R.drawable.lang_en, R.drawable.lang_zh, R.drawable.lang_zh, R.drawable.lang_ko, R.drawable.lang_ja,
			R.drawable.lang_de, R.drawable.lang_fr, R.drawable.lang_it, R.drawable.lang_es, R.drawable.lang_nl, R.drawable.lang_pt,
			R.drawable.lang_ar, R.drawable.lang_iw, R.drawable.lang_tr, R.drawable.lang_no, R.drawable.lang_fi, R.drawable.lang_sv,
			R.drawable.lang_da, R.drawable.lang_cs, R.drawable.lang_pl};
	String[] langSet = {"en", "zh", "zh_TW", "ko", "ja", "de", "fr", "it", "es", "nl", "pt", "ar", "iw", "tr", "no", "fi", "sv", "da", "cs",
			"pl"};
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);

		// 初始化字体
		tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		init();

		// sp and editor must exist before the setChecked calls below, because setChecked fires the
		// listeners registered in init whenever it changes a toggle's state, and those listeners
		// use editor.
		sp = getSharedPreferences("tag_file", Context.MODE_PRIVATE);
		editor = sp.edit();

		Log.i(Constant.TAG, "Constant.Tag_shake---------->>" + Constant.Tag_shake);
		// Only 1 turns vibration feedback on; 0 and any other value leave it off.
		if (Constant.Tag_shake == 0) {
			shake_togBtn.setChecked(false);
		} else if (1 == Constant.Tag_shake) {
			shake_togBtn.setChecked(true);
		} else {
			shake_togBtn.setChecked(false);
		}

		Log.i(Constant.TAG, "Constant.Tag_voice-------->>" + Constant.Tag_voice);
		if (Constant.Tag_voice == 0) {
			voice_togBtn.setChecked(false);
		} else if (1 == Constant.Tag_voice) {
			voice_togBtn.setChecked(true);
		} else {
			voice_togBtn.setChecked(false);
		}

		// The unit toggle is inverted: checked means 0 and shows c_temp, unchecked means 1 and
		// shows f_temp; any other value falls back to the checked state.
		if (Constant.Tag_Unit == 0) {
			unitsImg.setBackgroundResource(R.drawable.c_temp);
			unit_togBtn.setChecked(true);
		} else if (1 == Constant.Tag_Unit) {
			unitsImg.setBackgroundResource(R.drawable.f_temp);
			unit_togBtn.setChecked(false);
		} else {
			unitsImg.setBackgroundResource(R.drawable.c_temp);
			unit_togBtn.setChecked(true);
		}
		// 遍历语言
		processExtraData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent first keeps getIntent() current; the flag is then re-read from
		// preferences.
		setIntent(intent);
		processExtraData();
	}

	/**
	 * 根据保存的语言设置对应的国旗图标
	 */
	private void processExtraData() {
		// Finds the saved code (default "en") in langSet and shows the flag at the same index;
		// e.g. "ko" is index 3, giving langImage[3] = lang_ko. A code not in langSet leaves the
		// current flag unchanged.
		String set = SharePreferenceUtils.getStringValue(this, "LANGUAGe", "language", "en");
		for (int i = 0; i < langSet.length; i++) {
			if (TextUtils.equals(set, langSet[i])) {
				iv_flag.setImageResource(langImage[i]);
				break;
			}
		}
	}

	// 初始化控件
	private void init() {
		rlyt_change_language = (RelativeLayout) findViewById(R.id.ryt_change_language);
		rlyt_change_language.setOnClickListener(this);
		iv_flag = (ImageView) findViewById(R.id.iv_flag);
		unitsImg = (ImageView) findViewById(R.id.UnitsImg);

		shake_togBtn = (ToggleButton) findViewById(R.id.shake_switch);
		voice_togBtn = (ToggleButton) findViewById(R.id.voice_switch);
		unit_togBtn = (ToggleButton) findViewById(R.id.unit_switch);
		shake_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Vibration runs before Tag_shake is updated, so it follows the old setting:
				// switching shake off still buzzes once, switching it on does not.
				button_shake();
				if (isChecked) {
					Constant.Tag_shake = 1;
					editor.putInt("Tag_shake", Constant.Tag_shake);
					// commit() writes synchronously, so the value survives an immediate process
					// kill from onKeyDown or dialog_Exit.
					editor.commit();
					Constant.vibrator = (Vibrator) SecondActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
				} else {
					Constant.Tag_shake = 0;
					editor.putInt("Tag_shake", Constant.Tag_shake);
					editor.commit();
				}
			}
		});
		voice_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				button_shake();
				if (isChecked) {
					Constant.Tag_voice = 1;
					editor.putInt("Tag_voice", Constant.Tag_voice);
					editor.commit();
				} else {
					Constant.Tag_voice = 0;
					editor.putInt("Tag_voice", Constant.Tag_voice);
					editor.commit();
				}
			}
		});
		unit_togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				button_shake();
				if (isChecked) {
					Constant.Tag_Unit = 0;
					editor.putInt("Tag_Unit", Constant.Tag_Unit);
					editor.commit();
					unitsImg.setBackgroundResource(R.drawable.c_temp);
				} else {
					Constant.Tag_Unit = 1;
					editor.putInt("Tag_Unit", Constant.Tag_Unit);
					editor.commit();
					unitsImg.setBackgroundResource(R.drawable.f_temp);
				}
			}
		});
	}

	/**
	 * 按键事件监听。按下返回键或主页键时结束进程
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a Back or Home press (repeat count 0) kills the process; other
		// keys and repeats return false so default handling still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			Process.killProcess(Process.myPid());
		}
		return false;
	}

	/**
	 * On OK it unloads the two sound ids from Constant.pool when the pool exists, then kills the
	 * process; Cancel only closes the dialog.
	 */
	public static void dialog_Exit(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.confirm_exit);
		builder.setTitle(R.string.point_out);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (null != Constant.pool) {
					Constant.pool.unload(Constant.source_optid);
					Constant.pool.unload(Constant.source_powerid);
				}
				Process.killProcess(Process.myPid());
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 该方法用来处理手机震动
	private void button_shake() {
		// Vibrates for 400 ms only when a vibrator has been stored and Tag_shake is 1.
		if (null != Constant.vibrator && 1 == Constant.Tag_shake) {
			Constant.vibrator.vibrate(400);
		}
	}

	// 设置切换语言的相关操作
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ryt_change_language:
			// This screen re-reads the flag only in onCreate and onNewIntent.
			Intent intent = new Intent(this, LangChoose.class);
			startActivity(intent);
			break;
		}
	}

}
