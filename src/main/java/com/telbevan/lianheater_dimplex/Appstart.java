/*
 * Acts as the launch screen: it goes full screen, sets up the TelbeVan helper with the app's
 * ports, and applies the saved language. It also stores the display's pixel size in MyVideoView's
 * static fields. After a 1000 ms delay it opens MainActivity and finishes itself.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.helper.TelbeVan;
import com.telbevan.lian.been.MyVideoView;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.SharePreferenceUtils;

public class Appstart extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
		setContentView(R.layout.appstart);
		// Must run before any TelbeVan use. The ports and the "LC2" filter tag are given as they
		// stand.
		TelbeVan.init(new EntryBean.EntryBeanBuilder().
				smartConfigPort(Constant.SMART_CONFIG_PORT).
				probePort(Constant.DEVICE_PROBE_PORT). 
				localCommunicationPort(Constant.COMMUNICATION_PORT).
				remoteCommunicationPort(Constant.ServerIp_PORT).
				filterTag("LC2").
				build());
		
		//增加多语言代码 start 
		String language=SharePreferenceUtils.getStringValue(this, "LANGUAGe", "language", "en");
		// Reads the key "language" from the "LANGUAGe" preferences and falls back to "en" when
		// nothing is saved.
		SwitchLang.switchLanguage(Appstart.this, language,true);
		//end

		//获取屏幕宽高
		DisplayMetrics dm=new DisplayMetrics();
		Display d=getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		// Full pixel size of the default display, recorded for later layout use.
		MyVideoView.WIDTH=dm.widthPixels;
		MyVideoView.HEIGHT=dm.heightPixels;		
		System.out.println("播放路径getPackageName()---》" + getPackageName());		
		//停留1秒进入app主页面
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				System.out.println("播放完成");
				
				Intent intent = new Intent(Appstart.this, MainActivity.class);					
				Appstart.this.startActivity(intent);				
				// Finishing removes the splash from the back stack, so back from MainActivity does
				// not return here.
				Appstart.this.finish();
			}
		}, 1000);
		
	}
}
