/*
 * Hosts FirstActivity inside its own window through the local activity manager and keeps the decor
 * views it has shown in a history list, where a size above one marks a device screen. onCreate
 * builds every dialog once: two device long-press menus, the offline and code-error alerts, the
 * firmware upgrade confirmation and its progress dialog. Child screens reach these through the
 * static group reference and the public show and miss methods. The show methods first store the
 * device fields that the dialog buttons later read. Confirming an upgrade sends an update command
 * and shows progress through mHandler, and a failed request closes the progress dialog and shows a
 * toast.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.lian.been.DeviceCodeErrorDialog;
import com.telbevan.lian.been.DeviceOfflineDialog;
import com.telbevan.lian.been.LongClickDialog;
import com.telbevan.lian.been.LongClick_Dialog;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.utils.HttpUtils;
import com.telbevan.lian.utils.ToastUtils;
import com.telbevan.lian.view.ProgressDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity1 extends ActivityGroup {
	/**
	 * Set to the newest instance in onCreate and null before that; other screens use it to reach
	 * this group's dialogs and navigation.
	 */
	public static Activity1 group;
	static Uri imageUri;
	static File tmpFile;
 
	/**
	 * Each view passed to replaceView is added here and back removes the last one; a size of 1
	 * means only the home view is shown.
	 */
	ArrayList<View> history;
	private Dialog upgrade_Dialog;  //升级确认框
	private Dialog dialog;//密码错误的对话框
	private Dialog dialog1;//设备离线的无法连接的弹框
	private LongClickDialog longClickDialog;  //设备管理点击对话框
	private LongClick_Dialog longClick_Dialog;//分享设备管理点击对话框
	private AlertDialog.Builder upgradeDialog;  //更新升级Dialog
	private ProgressDialog updateProgressDialog;//更新进度框
	
	
	/**
	 * Target-device fields, overwritten by longClickDialogShow, longClick_DialogShow and
	 * upgradeDialogShow; delete, edit and the update command act on whatever values were stored
	 * last.
	 */
	private String serialNumber;
	private String did;
	private String code;
	private String ip;
	private String name;
	private String serverip;//恒温器服务器的网关ip
	private TextView title1;
	private TextView title2;
	private Activity currentActivity;
	private Activity preActivity;


	/**
	 * Home-screen device values read from the launching intent and exposed through the getters;
	 * each stays null when its extra is absent.
	 */
	private String deviceName = null;//首页设备的名称
	private String deviceDid = null;//首页设备的did码
	private String deviceCODE = null;//首页设备的code码码
	private String deviceType = null;//首页设备的类型
	private String data = null;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
    	if(BuildConfig.DEBUG)
    	Log.e("Activity1", "Activity1--->onCreate");
        history = new ArrayList<View>();  
        group = this;  
        //接收带过来的数据
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("DeviceName");
        deviceDid = intent.getStringExtra("DeviceDid");
        deviceCODE = intent.getStringExtra("DeviceCode");
        data = intent.getStringExtra("DeviceData");
        ip = intent.getStringExtra("DeviceIP");
        deviceType = intent.getStringExtra("DeviceType");

        // The saved history depth is only logged; the history list is not rebuilt from it.
        if(savedInstanceState != null){
        	if(BuildConfig.DEBUG)
        	Log.e("Activit 1 saveInstanceState", "ABC" + savedInstanceState.getInt("ABC"));
        	
        }else{
        	if(BuildConfig.DEBUG)
        	Log.e("Activit 1 saveInstanceState", "is null");
        }
        
        //默认启动App页面。
        View view = getLocalActivityManager().startActivity("FirstActivity",
                new Intent(this,FirstActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(); 
        // First entry in history, so the size is 1 and Is_DeviceActivity is left unchanged.
        replaceView(view);
        
        // The builder is set up once; its message is replaced on each upgradeDialogShow call.
        upgradeDialog = new AlertDialog.Builder(this);
		upgradeDialog.setTitle(R.string.VersionUpdate)
				 .setPositiveButton( getString(R.string.sure),new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// did and serverip are the values stored by the last upgradeDialogShow;
						// message 100 then shows the progress dialog, and message 300 from the
						// callback closes it again on failure.
						RequestHelper.getInstance().requestRemoteData(HttpUtils.ipToPATH(serverip),
								ParamsHelper.sendUpdateCommand(did), responseCallBack);
						mHandler.sendEmptyMessage(100);
						
					}
				})
				.setNegativeButton(getString(R.string.cancel),null).create();
		
		longClickDialog=new LongClickDialog(Activity1.this,R.style.LongClickDialog);
		longClick_Dialog=new LongClick_Dialog(Activity1.this,R.style.LongClickDialog);
		Window dialogWindow = longClickDialog.getWindow();
		Window dialog_Window = longClick_Dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager.LayoutParams dialoglp = dialog_Window.getAttributes();
		// Both long-press dialogs take the full screen size held in Constant.
		lp.width = Constant.SCREEN_WIDTH; // 宽度
		lp.height = Constant.SCREEN_HEIGHT; // 高度
		dialoglp.width = Constant.SCREEN_WIDTH; // 宽度
		dialoglp.height = Constant.SCREEN_HEIGHT; // 高度
		dialogWindow.setAttributes(lp);
		dialog_Window.setAttributes(dialoglp);
		ImageButton deviceDelete=(ImageButton)longClickDialog.findViewById(R.id.DeviceDelete);
		ImageButton deviceEdit=(ImageButton)longClickDialog.findViewById(R.id.DeviceEdit);
		ImageButton device_Delete=(ImageButton)longClick_Dialog.findViewById(R.id.Device_Delete);
		title1 = (TextView) longClickDialog.findViewById(R.id.title1);
		title2 = (TextView) longClick_Dialog.findViewById(R.id.title2);
		LinearLayout dialogMiss = (LinearLayout) longClickDialog.findViewById(R.id.DialogMiss);
		LinearLayout dialog_Miss = (LinearLayout) longClick_Dialog.findViewById(R.id.Dialog_Miss);

		longClickDialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  

		    public boolean onKey(DialogInterface dialog, int keyCode,  
		            KeyEvent event) {  
		        boolean flag = false;  
		          // Checking repeatCount == 0 handles a held back key only once, and returning
		          // true consumes it so the group's own onKeyDown does not also run back().
		          if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)  
		          {  
		        	  longClickDialog.dismiss();
		        	  currentActivity = getLocalActivityManager().getActivity("FirstActivity");
  						((FirstActivity) currentActivity).onResume();
		        	flag = true;  
		        } 

		        return flag;  

		    }  

		});
		
		longClick_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  

		    public boolean onKey(DialogInterface dialog, int keyCode,  
		            KeyEvent event) {  
		        boolean flag = false;  
		          if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)  
		          {  
		        	  longClick_Dialog.dismiss();
		        	  currentActivity = getLocalActivityManager().getActivity("FirstActivity");
  						((FirstActivity) currentActivity).onResume();
		        	flag = true;  
		        } 

		        return flag;  

		    }  

		});
		
		dialogMiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();		
				  currentActivity = getLocalActivityManager().getActivity("FirstActivity");
					((FirstActivity) currentActivity).onResume();
			}
		});
		
		dialog_Miss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				longClick_Dialog.dismiss();		
				 currentActivity = getLocalActivityManager().getActivity("FirstActivity");
					((FirstActivity) currentActivity).onResume();
			}
		});
		
		deviceDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();
				// Deletes the device whose did was stored by the last menu show, then refreshes
				// the home list.
				DeviceManager.deleteDevice(Activity1.this, did);
				  currentActivity = getLocalActivityManager().getActivity("FirstActivity");
					((FirstActivity) currentActivity).onResume();
			}
		});
		
		deviceEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				longClickDialog.dismiss();
				//跳转到DeviceEdit界面
				Intent intent = new Intent(Activity1.this, DeviceEdit.class);
				// Passes the values stored by longClickDialogShow; all six are written there
				// before the menu appears.
				intent.putExtra("SerialNumber", serialNumber);
				intent.putExtra("DeviceDid", did);
				intent.putExtra("DeviceCode", code);
				intent.putExtra("DeviceName", name);
				intent.putExtra("DeviceIP", ip);
				intent.putExtra("ServerIP", serverip);
				startActivity(intent);
			}
		});
		
		device_Delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				longClick_Dialog.dismiss();
				DeviceManager.deleteDevice(Activity1.this, did);	
				  currentActivity = getLocalActivityManager().getActivity("FirstActivity");
					((FirstActivity) currentActivity).onResume();
			}
		});

		
		dialog1 = new DeviceOfflineDialog(this,R.style.MyDialog);
		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  

		    public boolean onKey(DialogInterface dialog, int keyCode,  
		            KeyEvent event) {  
		        boolean flag = false;  
		          if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)  
		          {  
		        	  // Clears Constant.pos before leaving the device screen through back().
		        	  Constant.pos=-1;
		        	  dialog1.dismiss();
		        	 back();
		        	flag = true;  
		        } 

		        return flag;  

		    }  

		});
		dialog = new DeviceCodeErrorDialog(this,R.style.MyDialog);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  

		    public boolean onKey(DialogInterface dialog, int keyCode,  
		            KeyEvent event) {  
		        boolean flag = false;  
		          if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)  
		          {  
		        	  Constant.pos=-1;
		        	  dialog.dismiss();
		        	flag = true;

		         	back();

		        } 

		        return flag;  

		    }  

		});
		
		updateProgressDialog = new ProgressDialog(this);
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  

		    public boolean onKey(DialogInterface dialog, int keyCode,  
		            KeyEvent event) {  
		        boolean flag = false;  
		          if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)  
		          {     
		        	  dialog.dismiss();
		        	  // Goes back only when a device screen is shown, so dismissing progress on
		        	  // the home view does not finish the group.
		        	  if(history.size()>1)
		        		  back();
		        	flag = true;

		        } 

		        return flag;  

		    }  

		});
    }
    
  /**
   * Plays the hold animation, records the view and shows it. For example, the home view makes the
   * size 1, and a device view then makes it 2, which sets Is_DeviceActivity.
   */
  public void replaceView(View v)
  {
	  Animation holdAnimation = AnimationUtils.loadAnimation(this, R.anim.hold);
		v.startAnimation(holdAnimation);
		history.add(v);
	  setContentView(v);
		Log.e("replaceView", "" + history.size());
		if(history.size() > 1)
			Constant.Is_DeviceActivity = true;
		
  }
  /**
   * With more than one view, drops the last entry and restarts FirstActivity single-top, so its
   * view is shown whatever the depth. For example, size 3 becomes 2 and the home view appears, yet
   * the flag is cleared. With one view or fewer, the group finishes.
   */
  public void back() {  
	  Log.e("back1", "" + history.size());
      if(history.size()>1)  
      {
    	
    	  currentActivity = getLocalActivityManager().getActivity("FirstActivity");  
    	  // preActivity is looked up by the name in Constant.ClassName and serves only as the
    	  // context of the new intent.
    	  preActivity = getLocalActivityManager().getActivity(Constant.ClassName);

	    	history.remove(history.size()-1);  
	    	
	        View view = getLocalActivityManager().startActivity("FirstActivity",  
		                new Intent(preActivity,FirstActivity.class).  
		                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();  
		        Animation holdAnimation = AnimationUtils.loadAnimation(this, R.anim.hold);
				view.startAnimation(holdAnimation);
		        setContentView(view);
		        Constant.Is_DeviceActivity = false;
      }
      else{
          finish();  
      }
      Log.e("back2", "" + history.size());
  }  

	public String getIp() {
		return ip;
	}

	public String getData() {
		return data;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public String getDeviceDid() {
		return deviceDid;
	}
	public String getDeviceCODE() {
		return deviceCODE;
	}
	public int getHistorySize(){
		return history.size();
	}
	
	public void UpdateProgressDialogMiss(){
		if(updateProgressDialog!=null&&updateProgressDialog.isShowing()){
			updateProgressDialog.dismiss();
		}
	}
	
	public boolean IsUpdateProgressDialogShow(){
		if(updateProgressDialog!=null&&updateProgressDialog.isShowing()){
			return true;
		}
		return false;
	}
	
	public void UpgradeDialogMiss(){
		if(upgrade_Dialog!=null&&upgrade_Dialog.isShowing()){
			upgrade_Dialog.dismiss();
		}
	}
	
	/**
	 * Stores did and serverip for the confirm button, then builds the message as TipHead + hw +
	 * TipTail; builder.show creates a new dialog on each call and keeps it in upgrade_Dialog.
	 */
	public void upgradeDialogShow(String did,String serverip,String hw){	
		if(upgradeDialog!=null){
			this.did=did;
			this.serverip=serverip;
			upgradeDialog.setMessage(getResources().getString(R.string.TipHead)+hw+getResources().getString(R.string.TipTail));
			upgrade_Dialog =upgradeDialog.show();	
		}		
	}
	
	public boolean IsUpgradeDialogShow(){
		if(upgrade_Dialog!=null&&upgrade_Dialog.isShowing()){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Acts only while the menu is hidden, so a second long press cannot overwrite the stored
	 * device with the menu already open.
	 */
	public void longClickDialogShow(String serialNumber,String did,String code,String name,String ip,String serverip){
	if(longClickDialog!=null&&!longClickDialog.isShowing()){
		this.serialNumber = serialNumber;
		this.did = did;
		this.code = code;
		this.name = name;
		this.ip = ip;
		this.serverip = serverip;
		
		longClickDialog.show();
		title1.setText(name);
	}
}
	
	/**
	 * Leaves ip and serverip unchanged, so an edit started later would use the values from the
	 * last full menu.
	 */
	public void longClick_DialogShow(String serialNumber,String did,String code,String name){
		if(longClick_Dialog!=null&&!longClick_Dialog.isShowing()){
			this.serialNumber = serialNumber;
			this.did = did;
			this.code = code;
			this.name = name;
			longClick_Dialog.show();
			title2.setText(name);
		}
	}
	
	/**
	 * Closes the offline alert first; the code-error alert then opens only on a device screen.
	 */
	public void DialogShow(){
		OfflineDialogMiss();
		/*
		 * 密码已更改
		 */
		if(dialog!=null&&!dialog.isShowing()&&history.size()>1){
			 Log.i("DeviceActivity", "密码被改显示密码已修改");

			 dialog.show();
		}	
	}
	
	public void DialogMiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * After DialogMiss the code-error dialog is hidden, so in practice the offline alert opens
	 * only when history holds more than one view.
	 */
	public void OfflineDialogShow(){
		if(dialog1!=null){		
			DialogMiss();
			if(dialog!=null&&!dialog.isShowing()&&history.size()>1){
				dialog1.show();
			}
			
			
		}
	}
	
	public void OfflineDialogMiss(){
		if(dialog1!=null&&dialog1.isShowing()){
			dialog1.dismiss();			
		}
	}
	   /**
	    * The view shown here is not added to history, so back() does not return to it step by
	    * step.
	    */
	   public void replaceContentView(String id,Intent newIntent){

	        View view = getLocalActivityManager().startActivity(id,newIntent.
	        		addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();


	   		setContentView(view);

	   }
	
	    /**
	     * Every key press reaches this handler as consumed, and only the back key does anything:
	     * it either pops the history or finishes the group.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            back();
	            break;
	        }

	        return true;

	    }

	/**
	 * A success is left to the heater screen's probe; a failed request closes the progress dialog
	 * shown by message 100 and toasts the failure (message 300).
	 */
	private ResponseCallBack responseCallBack = new ResponseCallBack() {
		
		@Override
		public void onSuccess(int flag, JSONObject responseStr) {
		}
		
		@Override
		public void onFailed(final Exception e) {
			// The dialog work goes through mHandler, which runs on the main looper because the
			// field is created while the activity is being built.
			mHandler.sendEmptyMessage(300);
		}
	};
	
	/**
	 * Message 100 shows update progress, 200 shows the offline alert without the device-screen
	 * check, and 300 closes progress and shows the failure toast.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:	
				updateProgressDialog.show();
				break;
			case 200:
				dialog1.show();
				break;
			case 300:
				UpdateProgressDialogMiss();
				ToastUtils.showToastShortOnce(Activity1.this, "It's Failure!");
				break;
			}
			
		}
	};
		
		@Override
		protected void onResume() {
			if(BuildConfig.DEBUG)
			Log.e("Activity1", "Activity1--->onResume");
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			if(BuildConfig.DEBUG)
			Log.e("Activity1", "Activity1--->onPause");
			super.onPause();
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {  
			// Stores the depth of the view history, which onCreate reads back with getInt.
			outState.putInt("ABC", history.size());
			if(BuildConfig.DEBUG)
			Log.e("Activit 1 onSaveInstanceState", "onSaveInstanceState");
		    super.onSaveInstanceState(outState);  
		      
		}
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			if(BuildConfig.DEBUG)
			Log.e("Activit 1 onRestoreInstanceState", "onRestoreInstanceState");
			super.onRestoreInstanceState(savedInstanceState);
			 

		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			if(BuildConfig.DEBUG)
			Log.e("Activit 1 onConfigurationChanged", "onConfigurationChanged");
			super.onConfigurationChanged(newConfig);
		}
		
	 
}
