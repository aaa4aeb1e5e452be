/*
 * Modal dialog for the device-offline layout; only the themed constructor sets that content, the
 * other leaves the dialog empty.
 */
package com.telbevan.lian.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lianheater_dimplex.R;

public class DeviceOfflineDialog extends Dialog {
	Context context;
	public DeviceOfflineDialog(Context context) {
        super(context);
        this.context = context;
        
	}
	public DeviceOfflineDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.device_offline_dialog);
		// With cancelling off, back press and outside taps leave it open until dismissed in code.
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
