/*
 * Drives a device firmware update over HTTP through a single enum instance. updateDeviceVersion
 * asks the device's server for its version fields, and sendUpdateCpmmand sends the update command
 * and then watches for the new version. After an accepted command it waits 25 seconds, then starts
 * a LAN probe and a two-minute timer that polls the server every five seconds. Whichever of the
 * probe or the poll first reports the expected version cancels the timer, stops the probe and
 * calls onFinish(true); if the timer runs out, onTimeOut is called instead. Device, context,
 * target version and listener live in shared fields, so a second sendUpdateCpmmand call replaces
 * the state of the first.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.probe.ProbeListener;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于更新设备程序
 */
public enum UpdateHelper {
    mInstance;

    private UpdateChangeListener mChangeListener;//固件回调接口
    /**
     * Set by sendUpdateCpmmand and read later by the runnable, the probe listener and the timer;
     * null until a call passes that method's argument checks.
     */
    private DeviceItemBean mDeviceItemBean;
    private Context mContext;
    private String mNewVersion;
    /**
     * Created when the enum is initialised, so it is tied to the Looper of that thread, and
     * mRunnable runs there.
     */
    private static Handler mHandler = new Handler();
    /**
     * Starts probing and the two-minute watch together once the 25-second delay ends;
     * mCountDownTimer is only read when run() executes, after every field is initialised.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ProbeHelper.mInstance.startProbe(mContext, mListener);
            mCountDownTimer.start();
        }
    };

    private ProbeListener mListener = new ProbeListener() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            // A probe answer counts as success only when it comes from the device being updated
            // and already reports the target version. Other devices' answers and probe failures
            // are ignored, leaving the timer to decide.
            if (TextUtils.equals(mDeviceItemBean.getDeviceId(), bean.getDeviceId())
                    && TextUtils.equals(mNewVersion, bean.getVersion())) { //更新成功
                mCountDownTimer.cancel();
                ProbeHelper.mInstance.stopProbe();
                if (null != mChangeListener) {
                    mChangeListener.onFinish(true);
                }
            }
        }

        @Override
        public void onFailed(Exception e) {
        }
    };

    /**
     * 2 min Timer
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 2 * 60, 1000 * 5) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each 5000 ms tick of the 120000 ms run polls the server, giving roughly 24 polls
            // before onFinish reports a timeout.
            String params = ParamsHelper.getUpdateVersionInfo(mDeviceItemBean.getDeviceId());
            HttpRequestHelper.sendHttpRequest(mDeviceItemBean.getServerIp(), params, new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject jsonObject) {
                    try {
                        int suc = jsonObject.getInt("suc");
                        String ver = jsonObject.getString("ver");
                        // Same completion test as the probe path; a non-zero suc, another version,
                        // a parse error or a failed request just waits for the next tick.
                        if (suc == 0 && TextUtils.equals(mNewVersion, ver)) {
                            mCountDownTimer.cancel();
                            ProbeHelper.mInstance.stopProbe();
                            if (null != mChangeListener) {
                                mChangeListener.onFinish(true);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void receiveFailed(String errorMsg) {

                }
            });

        }

        @Override
        public void onFinish() {
            ProbeHelper.mInstance.stopProbe();
            if (null != mChangeListener) {
                mChangeListener.onTimeOut();
            }
        }
    };

    /**
     * @param bean     要更新的设备
     * @param listener 更新版本回调函数
     */
    public void updateDeviceVersion(DeviceItemBean bean,
                                    final UpdateVersionListener listener) {
        // With a null bean or an empty device id or server address, nothing is sent and the
        // listener is never called.
        if (null != bean && !TextUtils.isEmpty(bean.getDeviceId())
                && !TextUtils.isEmpty(bean.getServerIp())) {
            String params = ParamsHelper.getUpdateVersionInfo(bean.getDeviceId());
            HttpRequestHelper.sendHttpRequest(bean.getServerIp(), params, new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject jsonObject) {
                    try {
                        int suc = jsonObject.getInt("suc");
                        String ver = jsonObject.getString("ver");
                        // Dots are removed so versions compare as integers: ver "1.0.5" becomes
                        // 105 and hw "1.1.0" becomes 110. Since 110 > 105, onNeedUpdate receives
                        // the original dotted strings.
                        ver = ver.replace(".", "");
                        String hw = jsonObject.getString("hw");
                        hw = hw.replace(".", "");
                        if (null != listener) {
                            if (suc == 0 && str2Int(hw) > str2Int(ver)) { //need update
                                listener.onNeedUpdate(jsonObject.getString("ver"), jsonObject.getString("hw"));
                            } else {
                                listener.onNotRequired();
                            }
                        }
                    } catch (JSONException e) {
                        if (null != listener) {
                            listener.onFailed(e);
                        }
                    }
                }

                @Override
                public void receiveFailed(String errorMsg) {
                    if (null != listener) {
                        listener.onFailed(new Exception("Get infomation from server failed"));
                    }
                }
            });
        }
    }

    /**
     * Returns 0 for anything Integer.valueOf rejects, including null, empty, non-digit or
     * out-of-int-range text; so an unparsable hw can never exceed ver.
     */
    private int str2Int(String str) {
        int value = 0;
        try {
            value = Integer.valueOf(str);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * 发送固件更新命令，并且等待回复
     */
    public void sendUpdateCpmmand(Context context, String newVersion, DeviceItemBean bean, UpdateChangeListener changeListener) {
        if (null != bean && !TextUtils.isEmpty(bean.getDeviceId())
                && !TextUtils.isEmpty(bean.getServerIp())) {
            // State is stored before the request so the callbacks below and the later probe and
            // timer all see this device and version.
            mDeviceItemBean = bean;
            mContext = context;
            mNewVersion = newVersion;
            mChangeListener = changeListener;
            String param = ParamsHelper.sendUpdateCommand(bean.getDeviceId());
            HttpRequestHelper.sendHttpRequest(bean.getServerIp(), param, new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject jsonObject) {
                    if (null != mChangeListener) {
                        try {
                            int wifi_cmd = jsonObject.getInt("wifi_cmd");
                            int suc = jsonObject.getInt("suc");
                            // The command counts as accepted only when the reply has wifi_cmd 1
                            // and suc 0. Other values, a missing key or a failed request end the
                            // attempt with onFinish(false), and no probe is started.
                            if (1 == wifi_cmd && suc == 0) {
                                mChangeListener.onStart();
                                // The two-minute timeout counts from the end of this 25-second
                                // delay, not from the command.
                                mHandler.postDelayed(mRunnable, 25 * 1000);
                            } else {
                                mChangeListener.onFinish(false);
                            }
                        } catch (JSONException e) {
                            mChangeListener.onFinish(false);
                        }
                    }
                }

                @Override
                public void receiveFailed(String errorMsg) {
                    if (null != mChangeListener) {
                        mChangeListener.onFinish(false);
                    }
                }
            });
        }
    }

}
