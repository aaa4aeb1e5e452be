/*
 * Routes device requests either to the local network socket or to a remote HTTP server, and
 * manages that socket through SocketHelper and Session. requestData picks the path from whether
 * Session reports a local connection. Local sends go to the connected socket, and remote ones go
 * to the device's server address. Both paths answer through a ResponseCallBack, with an int and
 * the parsed JSON on success or with an exception. createSocket or restartSocket must set up the
 * local link before local requests can succeed.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;
import com.telbevan.telbevan.request.netty.Session;
import com.telbevan.telbevan.request.netty.SocketHelper;
import com.telbevan.telbevan.request.netty.base.IMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    private volatile static RequestHelper mRequestHelper;

    /**
     * Shared by every call here and obtained once, when the class loads.
     */
    private volatile static SocketHelper mSocketHelper = SocketHelper.getInstance();

    /**
     * 是否局域网连接
     * @return true : 局域网连接
     *         false: 未连接局域网
     * */
    public boolean isLocalConnected() {
        return Session.getInstance().isLocal();
    }

    /**
     * 判断ip是否和之前是同一个ip,如果不是就关闭之前的连接
     * 并且重新连接
     * @param ip 局域网ip
     * */
    public void createSocket(String ip) {
        // An empty ip changes nothing. If already connected, the same host is kept as is, and a
        // different host is released before the new connect.
        if (!TextUtils.isEmpty(ip)) {
            if (isLocalConnected())  {
                if (TextUtils.equals(ip, Session.getInstance().getHost())) {
                    return;
                } else {
                    //如果和当前已连接的不是同一个就释放连接
                    releaseSocket();
                }
            }
            //连接局域网
            mSocketHelper.connect(ip, Constant.LOCAL_COMMUNICATION_PORT);
        }

    }

    /**
     * 释放连接
     * */
    public void releaseSocket() {
        mSocketHelper.releaseConnect();
    }
    /**
     * 如果目前没有连接就重新连接
     * */
    public void restartSocket() {
        if (!isLocalConnected()) {
            // Reconnects to the last host Session remembers, on the local communication port as it
            // stands at call time.
            mSocketHelper.connect(Session.getInstance().getHost(), Constant.LOCAL_COMMUNICATION_PORT);
        }
    }

    /**
     * 注册 接收数据
     * @param iLocalMessage iLocalMessage
     * */
    public void registerListener(ILocalMessage iLocalMessage) {
        mSocketHelper.registerListener(iLocalMessage);
    }
    /**
     * 解注册 接收数据
     * */
    public void unRegisterListener() {
        mSocketHelper.unregisterListener();
    }

    /**
     * 发送数据
     * 自动优先判断局域网连接和远程连接
     * @param deviceItemBean   deviceItemBean
     * @param params           params
     * @param responseCallBack responseCallBack
     * */
    public void requestData(DeviceItemBean deviceItemBean, String params, ResponseCallBack responseCallBack) {
        if (deviceItemBean == null) {
            if (responseCallBack != null) {
                // A null bean fails at once through the callback; with no callback, the call just
                // returns.
                responseCallBack.onFailed(new Exception("either ip or serverIp can not be null"));
            }
            return;
        }
        // The local path wins whenever a local link exists, even if the bean also has a server
        // address.
        if (isLocalConnected()) {
            //发送请求
            requestLocalData(deviceItemBean.getIp(),params,responseCallBack);
        } else {
            requestRemoteData(deviceItemBean.getServerIp(),params,responseCallBack);
        }
    }

    /**
     * 远程请求
     * @param url                      远程http服务器
     * @param params                   请求内容
     * @param responseCallBack        回调
     * */
    public void requestRemoteData(String url, String params, ResponseCallBack responseCallBack) {
        if (TextUtils.isEmpty(url)) {
            if (responseCallBack != null) {
                responseCallBack.onFailed(new Exception("Url is empty"));
            }
            return;
        }
        HttpRequestHelper.sendHttpRequest(url, params, new ResponseCallback() {
            @Override
            public void receiveSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (responseCallBack != null) {
                        responseCallBack.onFailed(new Exception("response is null"));
                    }
                    return;
                }

                try {
                    // A reply without an integer wifi_cmd throws here and is reported through
                    // onFailed with the JSONException.
                    int wifi_cmd = jsonObject.getInt("wifi_cmd");
                    if (responseCallBack != null) {
                        responseCallBack.onSuccess(wifi_cmd,jsonObject);
                    }
                } catch (JSONException e) {
                    if (responseCallBack != null) {
                        responseCallBack.onFailed(e);
                    }
                }
            }
            @Override
            public void receiveFailed(String errorMsg) {
                if (responseCallBack != null) {
                    responseCallBack.onFailed(new Exception(errorMsg));
                }
            }
        });
    }

    /**
     * 局域网请求
     * @param ip            ip (现在应该没什么用)
     * @param params        请求内容
     * @param responseCallBack 回调
     * */
    public void requestLocalData(String ip, final String params, final ResponseCallBack responseCallBack) {
        if (!isLocalConnected()) {
            if (responseCallBack != null) {
                responseCallBack.onFailed(new Exception("please make sure socket is created"));
            }
            return;
        }

        // Each request calls sendMsg on a new thread, so the caller returns at once. The callback
        // runs later, on whatever thread SocketHelper uses.
        new Thread() {
            @Override
            public void run() {
                mSocketHelper.sendMsg(params, new IMessage() {
                    @Override
                    public void receiveMsg(int uid, String data) {
                        if (responseCallBack != null) {
                            try {
                                // The uid from the socket takes the place of wifi_cmd as the int
                                // passed to onSuccess. A reply that is not a JSON object goes to
                                // onFailed instead.
                                responseCallBack.onSuccess(uid,new JSONObject(data));
                            } catch (JSONException e) {
                                responseCallBack.onFailed(e);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (responseCallBack != null) {
                            responseCallBack.onFailed(e);
                        }
                    }
                });
            }
        }.start();
    }
    //------------------------------构造-----------------------------------------------
    private RequestHelper() {}

    public static RequestHelper getInstance() {
        if (mRequestHelper == null){
            synchronized (RequestHelper.class) {
                if (mRequestHelper == null) {
                    mRequestHelper = new RequestHelper();
                }
            }
        }
        return mRequestHelper;
    }
}
