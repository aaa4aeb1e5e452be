/*
 * Sends request strings over the connection one at a time and routes the replies. sendMsg tags and
 * frames each string and stores it as the only waiting message. sendCacheMessage writes it only
 * when no reply timer is running. A 2-second CountDownTimer resends it while no reply has arrived
 * and reports failure when it finishes. receiveMsg stops the timer, delivers ReceiveMsg bodies to
 * the request's IMessage and the registered ILocalMessage, then sends any waiting message. A
 * heartbeat goes out after 15 seconds without a send, and a lost connection brings reconnect
 * attempts every 2 seconds until Client is released.
 */
package com.telbevan.telbevan.request.netty;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.request.netty.base.IChannel;
import com.telbevan.telbevan.request.netty.base.IHandler;
import com.telbevan.telbevan.request.netty.base.IMessage;
import com.telbevan.telbevan.request.netty.msg.BaseMsg;
import com.telbevan.telbevan.request.netty.msg.HeartMsg;
import com.telbevan.telbevan.request.netty.msg.MsgBean;
import com.telbevan.telbevan.request.netty.msg.ReceiveMsg;
import com.telbevan.telbevan.utils.Lg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @描述 业务处理类(发送和接收)
 */
public class SocketHandler implements IHandler {
    private static final String TAG = "Socket";
    private static volatile SocketHandler mSocketHandler;
    private IChannel mChannel;
    private IMessage mIMessage;//当前发送消息的回调，收到回复或定时器结束后进行回调
    /**
     * Pending messages keyed by their framed text; sendMsg clears it before adding, so it holds at
     * most one entry.
     */
    private static final ConcurrentHashMap<String, MsgBean> mMessageMap = new ConcurrentHashMap<>();
    /**
     * A no-argument Handler binds to the Looper of the thread that initialises this class; the
     * heartbeat and reconnect runnables run there.
     */
    private static Handler mHandler = new Handler();
    /**
     * Posts to the Handler but connects on a new thread because Client.connect blocks. On failure
     * it drops pending messages and retries every 2 seconds until Client reports a release.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(){
                @Override
                public void run() {
                    if (!Client.getInstance().isConnected()) {
                        try {
                            Client.getInstance().connect(Session.getInstance().getHost(), Session.getInstance().getPort(), SocketHandler.this);
                        } catch (Exception e) {
                            mMessageMap.clear();
                            Lg.w(TAG, e.getLocalizedMessage());
                            if (!Client.getInstance().isRelease()) {
                                mHandler.postDelayed(mRunnable, 2000);
                            }
                        }
                    }
                }
            }.start();
        }
    };
    private boolean isRetrans = true;//是否做了隔离传输
    private ILocalMessage mILocalMessage;
    private boolean isReceive = false;//标志位，标志已经收到服务器的数据了
    private long sendTime = 0;
    private MsgBean mMsgBean;//发送的当前数据bean
    /**
     * Runs for 2000 ms with a 550 ms interval. Ticks come at roughly 2000, 1450, 900 and 350 ms
     * remaining, giving up to three resends before onFinish.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(2000, 550) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the tick fired immediately at start, which would repeat the initial write.
            if (millisUntilFinished <= 1450) {
                Lg.e(TAG, "--------millisUntilFinished---------->" + millisUntilFinished);
                if (isRetrans && !isReceive){
                    /**
                     * 接收超时前如果没有收到回复，则进行重传处理。
                     * 当收到回复后，则会停止重传。
                     */
                    if (mChannel != null && mChannel.isOpen()) {
                        // Resends the identical framed text, including the same seq value.
                        mChannel.sendMsg(mMsgBean.getMsg());
                        Lg.w(TAG, "---------重发----------->" + mMsgBean.getMsg());
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // Fails the current request once and clears its callback, so a later reply is not
            // delivered to it.
            if (mIMessage!= null) {
                mIMessage.onFailed(new Exception("No information was received within 2 seconds"));
                mIMessage = null;
            }
            // The flag must be cleared before sendCacheMessage, or a waiting message would stay
            // blocked.
            isStartTimer = false;
            Lg.w("socket1", "---------sendCacheMessage22222----------->");
            sendCacheMessage();
            // Counts consecutive timeouts; any reply resets it, and it also goes back to 0 after
            // passing 5.
            countNum += 1;
            Lg.w("socket1", "---------countNum---------->" + countNum);
            if (countNum > 5) {
                Lg.w("socket1", "---------release1111111111111111---------->");
                countNum = 0;
            }
        }
    };
    /**
     * True while a sent message awaits its reply; it limits the connection to one outstanding
     * message.
     */
    private volatile boolean isStartTimer = false;//是否启动倒计时
    private volatile int countNum = 0;//统计是否2秒内没有回复数据

    private long heart_time = 15000;//心跳间隔
    private HeartRunnable mHeartRunnable = new HeartRunnable();

    public static SocketHandler getInstance() {
        if (mSocketHandler == null) {
            synchronized (SocketHandler.class) {
                if (mSocketHandler == null) {
                    mSocketHandler = new SocketHandler();
                }
            }
        }
        return mSocketHandler;
    }

    private SocketHandler() {
    }

    /**
     * 描    述：连接调用
     */
    @Override
    public void connect(IChannel iChannel) throws Exception {
        // Stores the live channel and restarts the heartbeat countdown from this moment.
        mChannel = iChannel;
        mHandler.removeCallbacks(mHeartRunnable);
        mHandler.postDelayed(mHeartRunnable, heart_time);
    }

    /**
     * 描    述：断开调用
     */
    @Override
    public void disConnect() throws Exception {
        // Stops the heartbeat and drops pending messages. Removing the reconnect runnable before
        // reposting keeps at most one reconnect queued.
        mHandler.removeCallbacks(mHeartRunnable);
        mMessageMap.clear();
        mHandler.removeCallbacks(mRunnable);
        if (!Client.getInstance().isRelease()){//主动释放时不再重连
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /**
     * 发生异常调用
     * */
    @Override
    public void exception(IChannel iChannel, Throwable cause) throws Exception {
        // Only the heartbeat stops here; reconnection is left to disConnect.
        mHandler.removeCallbacks(mHeartRunnable);
    }

    /**
     * 描    述：服务器端返回的数据
     */
    @Override
    public void receiveMsg(IChannel iChannel, Object msg) throws Exception {
        // Any reply, heartbeats included, resets the timeout count and ends the wait.
        countNum = 0;
        Lg.e(TAG, "--------time------->" + (SystemClock.elapsedRealtime() - sendTime));
        isReceive = true;
        mCountDownTimer.cancel();
        isStartTimer = false;
        // Only ReceiveMsg bodies reach the callbacks; a HeartMsg still releases the timer.
        if (mIMessage != null && msg != null) {
            BaseMsg baseMsg = (BaseMsg) msg;
            if (msg instanceof ReceiveMsg) {
                mIMessage.receiveMsg(baseMsg.getUid(), baseMsg.getMsgBody());
            }
            Lg.i(TAG, "result=" + baseMsg.getMsgBody());
        }
        // A waiting message is sent before the listener is notified.
        sendCacheMessage();
        if (mILocalMessage != null && msg != null) {
            BaseMsg baseMsg = (BaseMsg) msg;
            if (msg instanceof ReceiveMsg) {
                mILocalMessage.onReceiveMsg(baseMsg.getUid(), new JSONObject(baseMsg.getMsgBody()));
            }
        }
    }

    /**
     * 描    述：发送消息
     */
    public synchronized void sendMsg(String msg, IMessage iMessage) {
        // With no open channel the message is dropped, and no callback is invoked.
        if (mChannel != null && mChannel.isOpen()) {
            if (!TextUtils.isEmpty(msg)) {
                String resultStr = msg;
                // The seq is added before framing, so the length in the header counts it.
                if (isRetrans) {//隔离重传处理
                    resultStr = RetransmissionHelper.appendRetransMessage(msg);
                }
                resultStr = combineMsg(resultStr);

                synchronized (mMessageMap) {
                    if (!mMessageMap.containsKey(msg)) {
                        // Any older waiting message is discarded, and its callback never fires.
                        if (mMessageMap.size() > 0) {
                            mMessageMap.clear();
                        }
                        MsgBean msgBean = new MsgBean(resultStr, iMessage);
                        mMessageMap.put(resultStr, msgBean);
                    }
                }
                Lg.i(TAG, "sendCacheMessage111----------");
                // Sends now if nothing is outstanding; otherwise it goes out after the current
                // reply or timeout.
                sendCacheMessage();
            }
        }
    }

    private void sendCacheMessage() {
        if (mMessageMap.size() != 0) {
            MsgBean msgbean = getLastMsgBean(mMessageMap);
            Log.d(TAG, "---isStartTimer---" + isStartTimer);
            if (!isStartTimer) {
                mIMessage = msgbean.getImessage();//默认规定，最后发送的需要回调业务处理，中间发送了下面的都舍弃
                mChannel.sendMsg(msgbean.getMsg());
                // Used only to log the round-trip time in receiveMsg.
                sendTime = SystemClock.elapsedRealtime();
                isReceive = false;
                mMsgBean = msgbean;
                isStartTimer = true;
                mCountDownTimer.start();
                Log.d(TAG, "---sendLocal---" + msgbean.getMsg());
                // Removed right after the write, so only the timer resends it.
                mMessageMap.remove(msgbean.getMsg());
                Log.d(TAG, "---mMessageMap---" + mMessageMap.size());
                //发送成功话更新下时间
                lastSendTime = SystemClock.elapsedRealtime();
                // Any send postpones the heartbeat by a full interval.
                mHandler.removeCallbacks(mHeartRunnable);
                mHandler.postDelayed(mHeartRunnable,heart_time);
            }
        }
    }

    /**
     * 描    述：获取最后一条消息
     */
    private MsgBean getLastMsgBean(ConcurrentHashMap<String, MsgBean> messageMap) {
        // Returns the last entry in the map's iteration order, which is not insertion order; with
        // one entry it is that entry.
        MsgBean msgBean = null;
        if (messageMap != null && messageMap.size() != 0) {
            for (Map.Entry<String, MsgBean> entry : messageMap.entrySet()) {
                msgBean = entry.getValue();
            }
        }
        return msgBean;
    }

    /**
     * 描    述：断开进程连接
     */
    public synchronized void releaseSocket() {
        // Releasing the client first sets the release flag before the channel closes, so
        // disConnect queues no reconnect; queued runnables are then removed.
        Client.getInstance().releaseConnected();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mHeartRunnable);
        mMessageMap.clear();
    }

    /**
     * 描    述：回调交给观察者
     */
    public void setIMessage(ILocalMessage iMessage) {
        mILocalMessage = iMessage;
    }

    /**
     * 描    述：反注册回调
     */
    public void removeIMessage() {
        mILocalMessage = null;
    }

    /**
     * 描    述：拼接报文头
     */
    public String combineMsg(String mMsg) {
        // Example: "{}" is 2 bytes, so the hex "2" is padded to "0002", giving "##0002{}&&\n".
        // Lengths above 0xffff produce more than four digits.
        StringBuffer stringBuffer = new StringBuffer();
        String mStart = "##";
        String mEnd = "&&" + "\n";
        String lengthStr = Integer.toHexString(mMsg.getBytes().length);
        if (lengthStr.length() == 1) {
            lengthStr = "000" + lengthStr;
        } else if (lengthStr.length() == 2) {
            lengthStr = "00" + lengthStr;
        } else if (lengthStr.length() == 3) {
            lengthStr = "0" + lengthStr;
        }
        stringBuffer.append(mStart)
                .append(lengthStr)
                .append(mMsg)
                .append(mEnd);
        return stringBuffer.toString();
    }

    /**心跳机制*/
    private long lastSendTime = 0;
    private class HeartRunnable implements Runnable{

        @Override
        public void run() {
            // Sends a heartbeat only if 15 seconds have passed since the last send; otherwise it
            // checks again one interval later.
            if (SystemClock.elapsedRealtime() - lastSendTime >= heart_time){
                sendMsg(new HeartMsg().getMsgBody(),null);
            }else {
                mHandler.postDelayed(this,heart_time);
            }
        }
    }
}
