package com.telbevan.lian.net;

import android.util.Log;

import com.telbevan.lian.constant.Constant;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * Sends one command to a heater on the LAN over its control port and returns the JSON answer.
 * Frames are "##" + four hex digits of the body's length + body + "&&".
 */
public class LanConnection {

	/** Returns the heater's answer, or null when it cannot be reached or answers no JSON. */
	public static synchronized JSONObject getManager(String ip, JSONObject params) {
		try {
			// The socket lives in the shared Constant.socket; synchronized stops a second caller
			// replacing it before the first one closes it.
			Constant.socket = new Socket();
			Constant.socket.connect(new InetSocketAddress(ip, Constant.COMMUNICATION_PORT), 4000);
			Constant.socket.setSoTimeout(4000);
			byte[] body = params.toString().getBytes("utf-8");
			OutputStream out = Constant.socket.getOutputStream();
			// The length counts UTF-8 bytes, not characters: a 300-byte body gives "##012c". Four
			// hex digits reach 65535 at most.
			out.write(String.format("##%04x", body.length).getBytes("utf-8"));
			out.write(body);
			out.write("&&\n".getBytes("utf-8"));
			out.flush();
			DataInputStream in = new DataInputStream(Constant.socket.getInputStream());
			byte[] head = new byte[6];
			in.readFully(head);
			// substring(2) skips the two marks, and the four hex digits give the number of JSON
			// bytes that follow.
			byte[] answer = new byte[Integer.parseInt(new String(head, "utf-8").substring(2), 16)];
			in.readFully(answer);
			return new JSONObject(new String(answer, "utf-8"));
		} catch (Exception e) {
			Log.i(Constant.TAG, "LanConnection failed: " + e);
			return null;
		} finally {
			try {
				Constant.socket.close();
			} catch (Exception e) {
				Log.i(Constant.TAG, "LanConnection close: " + e);
			}
		}
	}
}
