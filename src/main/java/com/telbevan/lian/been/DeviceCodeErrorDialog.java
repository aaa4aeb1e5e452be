/*
 * Modal dialog for the device-code error layout, which it loads only when built with a theme; the
 * one-argument constructor leaves it empty.
 */
package com.telbevan.lian.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lianheater_dimplex.R;

public class DeviceCodeErrorDialog extends Dialog {
	Context context;
	public DeviceCodeErrorDialog(Context context) {
        super(context);
        this.context = context;
        
	}
	public DeviceCodeErrorDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.devicecode_error_dialog);
		// Turns off cancelling, so neither back press nor an outside tap closes the dialog.
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
