/*
 * Splits the inbound byte stream into frames and turns each one into a message object for the
 * later pipeline handlers. A frame begins with a six-character header of "##" and four hex digits.
 * The decoder reads that header and waits until the stated length plus two more bytes have
 * arrived. It then turns the text into a HeartMsg, or into a ReceiveMsg tagged with its integer
 * "wifi_cmd" field. Netty's ByteToMessageDecoder calls decode repeatedly on the accumulated bytes.
 */
package com.telbevan.telbevan.request.netty;

import android.text.TextUtils;

import com.telbevan.telbevan.request.netty.msg.BaseMsg;
import com.telbevan.telbevan.request.netty.msg.HeartMsg;
import com.telbevan.telbevan.request.netty.msg.ReceiveMsg;
import com.telbevan.telbevan.utils.Lg;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 反解码器
 */
public class ClientDecoder extends ByteToMessageDecoder {
    private String TAG = "Decoder";

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // Rewinds to the marked reader index, so the header is parsed again from the frame start
        // on each call, including after an earlier call gave up for lack of data.
        in.resetReaderIndex();
        // With fewer than six bytes nothing is consumed, and the decoder waits for more input.
        if (in.readableBytes() >= 6) {
            int sizes = 0;
            ByteBuf headBuf = in.readSlice(6);
            sizes = getDataSize(headBuf);
            // The body is incomplete, so the header read is undone and the whole frame is parsed
            // again when more bytes arrive.
            if (in.readableBytes() < sizes) {//头部是进入了，但是没有得到所有数据
                in.resetReaderIndex();
                return;
            } else {
                if (sizes > 0) {//有数据，返回数据
                    ByteBuf bodyBuf = in.readSlice(sizes);
                    byte[] decoded = new byte[bodyBuf.readableBytes()];
                    bodyBuf.readBytes(decoded);
                    // Decodes using the platform default charset.
                    String str = new String(decoded);
                    Lg.e(TAG,"-----1---decoded="+str);

                    BaseMsg msgBean = parseMessage(str);
                    out.add(msgBean);

                    // Drops the consumed frame and shifts the indices so the next reset lands at
                    // the start of the following frame.
                    in.discardReadBytes();
                }
            }
        }
    }

    /**
     * 描    述：计算数据长度
     */
    private int getDataSize(ByteBuf headBuf) {
        int dataHeadSize = 0;
        byte[] decoded = new byte[headBuf.readableBytes()];
        headBuf.readBytes(decoded);
        String dataHeadHex = new String(decoded);
        // Every "##" is removed, not just the prefix; the remaining four characters are parsed as
        // hex.
        dataHeadHex = dataHeadHex.replace("##", "");
        dataHeadSize = hexToDec(dataHeadHex);
        // Adds two bytes after the body to the read, for example header "##001a" gives 26 + 2 = 28
        // bytes.
        dataHeadSize += 2;
        return dataHeadSize;
    }

    /**
     * 描    述：消息解析
     */
    private BaseMsg parseMessage(String result) {
        BaseMsg receiveMsg = null;
        // Empty text yields null.
        if (TextUtils.isEmpty(result)) {
            return receiveMsg;
        }
        // Any text containing "KeepConnect" is treated as a heartbeat without JSON parsing.
        if (result.contains("KeepConnect")) {
            receiveMsg = new HeartMsg();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int appCmd = jsonObject.getInt("wifi_cmd");
                receiveMsg = new ReceiveMsg(appCmd, jsonObject.toString());
            } catch (JSONException e) {
                receiveMsg = new HeartMsg();
            }
        }
        return receiveMsg;
    }

    /**
     * 描    述：16进制转10进制 计算数据正文长度
     */
    private int hexToDec(String hex) {
        int result = 0;
        try {
            // Invalid hex leaves the result at 0, so getDataSize returns 2.
            result = Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }
}
