/*
 * Keeps a shared device list up to date from local network probe results, and runs a remote probe
 * thread over the same list. startProbe stores the caller's list and callback, starts local
 * probing with mListener and starts the remote thread; stopProbe stops both. mListener merges each
 * result by device id, sets local and overall online state from key matches and a 6 s freshness
 * window, adds unseen devices as NEW_DEVICE, and hands the whole list to the callback when
 * something changed. A ProbeException drops new devices and marks the rest, except wrong-password
 * ones, as locally offline.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.expetion.ProbeException;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.probe.IProbe;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.probe.ProbeListener;
import com.telbevan.telbevan.probe.RemoteProbeThread;
import com.telbevan.telbevan.utils.Lg;

import java.util.LinkedList;

public class DeviceProbeHelper implements IProbe {

    private static final String TAG = "LocalProbe";

    private LinkedList<DeviceItemBean> mList;

    private IProbeCallBack mIProbeCallBack;

    private RemoteProbeThread mProbeThread;

    /**
     * Set only after startProbe accepts a non-null list, and reset by stopProbe.
     */
    private boolean IsProbeStart;

    /**
     * Every read and change of the list in this listener happens while holding mList's monitor.
     */
    private ProbeListener mListener = new ProbeListener() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            boolean isNewDevice = true;
            boolean isDeviceChanged = false;
            DeviceItemBean mBean = null;
            DeviceItemBean sBean = null;
            String did = bean.getDeviceId();
            String pwd = bean.getKey();
            synchronized (mList) {
                for (int i = 0; i < mList.size(); i++) {
                    mBean = mList.get(i);
                    try{
                        // Snapshot taken before any change, so the end of the pass can tell
                        // whether this entry changed.
                        sBean = mList.get(i).clone();
                    } catch (CloneNotSupportedException e){
                        //不处理
                    }
                    Lg.i(TAG, "---device--->" + mBean.toString());
                    if (TextUtils.equals(did, mBean.getDeviceId())) {
                        isNewDevice = false;

                        // A matched entry is stamped with the current time, so the staleness check
                        // below cannot fire for it in this pass.
                        mBean.setLastProbeTime(System.currentTimeMillis());
                        //设备数据
                        mBean.setData(bean.getData());
                        mBean.setMcuVersion(bean.getMcuVersion());
                        mBean.setMcutypeName(bean.getMcutypeName());
                        mBean.setName(bean.getMcutypeName());
                        mBean.setIp(bean.getIp());
                        mBean.setVersion(bean.getVersion());

                        // A matching key marks the device as reachable locally; a NEW_DEVICE keeps
                        // that status, and any other entry becomes ONLINE. A different key leaves
                        // online to the remote flag and sets ERROR_PASSWORD unless the entry is
                        // still NEW_DEVICE.
                        if (TextUtils.equals(pwd, mBean.getKey())) {
                            if (mBean.getDeviceStatus() != DeviceStatus.NEW_DEVICE) {
                                mBean.setDeviceStatus(DeviceStatus.ONLINE);
                            }
                            mBean.setLocalOnline(true);
                            mBean.setOnline(true);
                        } else {
                            mBean.setLocalOnline(false);
                            mBean.setOnline(mBean.isRemoteOnline());
                            if (DeviceStatus.NEW_DEVICE != mBean.getDeviceStatus()) {
                                mBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                            }
                        }
                    }

                    //如果在规定时间内上次刷新到这次刷新时间超时，就将在线状态设置为不在
                    if (System.currentTimeMillis() - mBean.getLastProbeTime() > 6000L) {
                        // For example, last probe at 10000 ms and now 17000 ms: 7000 > 6000, so
                        // the entry goes locally offline and its online flag falls back to the
                        // remote flag.
                        mBean.setLocalOnline(false);
                        mBean.setOnline(mBean.isRemoteOnline());
                        // ERROR_PASSWORD entries keep their status, a stale NEW_DEVICE is dropped,
                        // and all others become ONLINE or OFFLINE from the remote flag.
                        if (DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus() && DeviceStatus.NEW_DEVICE != mBean.getDeviceStatus()) {
                            mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
                        } else if (DeviceStatus.NEW_DEVICE == mBean.getDeviceStatus()) {
                            mList.remove(i);
                            // Step back so the element shifted into slot i is not skipped.
                            --i;
                        }
                    }
                    // Any changed entry, or any NEW_DEVICE entry, makes the callback fire.
                    isDeviceChanged = isDeviceChanged || !sBean.equals(mBean) || mBean.getDeviceStatus() == DeviceStatus.NEW_DEVICE;
                }

                //如果是新的设备就添加到集合中
                if (isNewDevice) {
                    // A device id seen for the first time is appended as NEW_DEVICE and offline; a
                    // later pass removes it once its last probe time is over 6 s old.
                    bean.setDeviceStatus(DeviceStatus.NEW_DEVICE);
                    bean.setLocalOnline(false);
                    bean.setOnline(false);
                    Lg.v(TAG, "---new device--->" + bean.toString());

                    mList.add(bean);
                    isDeviceChanged = true;
                }

                if (isDeviceChanged) {
                    if (mIProbeCallBack != null) {
                        Lg.w(TAG, bean.toString());
                        Lg.w(TAG, String.valueOf(mBean));
                        Lg.e(TAG, "----------callback---------11111--");
                        // The whole shared list is passed while the lock is still held, so no
                        // other probe result can change it during the callback.
                        mIProbeCallBack.onCallBack(mList);
                    }
                }
            }
        }

        @Override
        public void onFailed(Exception e) {
            // Only ProbeException is handled; other failures leave the list untouched.
            if (e instanceof ProbeException) {
                Lg.w(TAG, e.getLocalizedMessage());
                synchronized (mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        // ERROR_PASSWORD entries are left as they are. New devices are removed,
                        // and the rest lose their IP and fall back to the remote online flag.
                        if (DeviceStatus.ERROR_PASSWORD != mList.get(i).getDeviceStatus()) {
                            if (DeviceStatus.NEW_DEVICE == mList.get(i).getDeviceStatus()) {
                                //如果是新设备，就不在列表中显示，将其移除
                                mList.remove(i);
                                --i;
                            } else {
                                mList.get(i).setLocalOnline(false);
                                mList.get(i).setIp(null);
                                mList.get(i).setOnline(mList.get(i).isRemoteOnline());
                                mList.get(i).setDeviceStatus(getDeviceStatus(mList.get(i).isOnline()));
                            }
                        }
                    }
                    // Fires on every ProbeException, even when no entry changed.
                    if (mIProbeCallBack != null) {
                        mIProbeCallBack.onCallBack(mList);
                    }
                }
            }
        }
    };

    @Override
    public void startProbe(Context context, LinkedList<DeviceItemBean> list, IProbeCallBack iProbeCallBack) {
        // A null list makes the call a no-op, and the started flag stays as it was.
        if (list != null) {
            mList = list;
            mIProbeCallBack = iProbeCallBack;
            // mList and the callback are set before probing starts, so results delivered through
            // mListener find them in place.
            ProbeHelper.mInstance.startProbe(context, mListener);

            //开启远程刷新
            if (mProbeThread == null || !mProbeThread.isAlive()) {
                // The remote thread is given the same list object and the caller's callback.
                mProbeThread = new RemoteProbeThread(mList,iProbeCallBack);
            }
            if (mProbeThread != null && !mProbeThread.isAlive()) {
                mProbeThread.start();
            }

            IsProbeStart = true;
        }
    }

    @Override
    public void stopProbe() {
        ProbeHelper.mInstance.stopProbe();

        // The reference is cleared only for a live thread; an ended thread stays and is replaced
        // by the next startProbe.
        if (mProbeThread != null && mProbeThread.isAlive()) {
            mProbeThread.stopThread();
            mProbeThread = null;
        }
        IsProbeStart = false;
    }

    public boolean IsProbeStart() {
        return IsProbeStart;
    }

    private DeviceStatus getDeviceStatus(boolean isOnline) {
        return isOnline ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
    }

    //------------------------------构造----------------------------------------------

    private DeviceProbeHelper(){}

    private volatile static DeviceProbeHelper mDeviceProbe ;

    public static DeviceProbeHelper getInstance() {
        if (mDeviceProbe == null) {
            synchronized (DeviceProbeHelper.class) {
                if (mDeviceProbe == null) {
                    mDeviceProbe = new DeviceProbeHelper();
                }
            }
        }
        return mDeviceProbe;
    }
}
