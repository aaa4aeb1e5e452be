/*
 * Turns integer IPv4 values into dotted strings and POSTs text bodies to HTTP endpoints, parsing
 * each reply as a JSON object. Http_send, Http_Remotesend and sendHttpRequest differ only in where
 * the URL comes from: Constant.PATH, a caller's path, or a host turned into a URL by ipToPATH. All
 * of them pass utf-8 to sendPostMessage, which returns null on any failure, so callers must
 * null-check the result.
 */
package com.telbevan.lian.utils;

import android.content.Context;
import android.util.Log;

import com.telbevan.lian.constant.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * The context is ignored; every member is static.
	 */
	public HttpUtils(Context context) {
	}
	
    
	/**
	 * The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String intToIp(int ipInt) {
       StringBuilder sb = new StringBuilder();
       sb.append(ipInt & 0xFF).append(".");
       sb.append((ipInt >> 8) & 0xFF).append(".");
       sb.append((ipInt >> 16) & 0xFF).append(".");
       sb.append((ipInt >> 24) & 0xFF);
       return sb.toString();
    }
	
	/**
	 * Keeps the three low bytes as octets and puts 255 in place of the highest byte, so 0x0100A8C0
	 * gives 192.168.0.255.
	 */
	public static String toBroadcastIp(int ipInt) {
	       StringBuilder sb = new StringBuilder();
	       sb.append(ipInt & 0xFF).append(".");
	       sb.append((ipInt >> 8) & 0xFF).append(".");
	       sb.append((ipInt >> 16) & 0xFF).append(".");
	       sb.append(255);
	       return sb.toString();
	    }
	
	public static String ipToPATH(String IP){
		return "http://"+IP+":"+Constant.ServerIp_PORT;
	}

	
    public static JSONObject sendPostMessage(String mesString, String type,
			String path) {
		JSONObject retMessage = null;
		String retData = "";
		String responseData = "";
		
		Log.i(Constant.TAG,"urlPath-------------->>"+path);
		try{	
			URL url = new URL(path);
			
			HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
		    httpConn.setRequestMethod("POST");
		    httpConn.setUseCaches(false);
		    // Connecting and reading each give up after 4000 ms, which lands in the IOException
		    // branch and a null result.
		    httpConn.setConnectTimeout(4000);
		    httpConn.setReadTimeout(4000);
		    httpConn.setDoOutput(true); //需要输出
	        httpConn.setDoInput(true);  //需要输入
		    httpConn.setRequestProperty("Content-Type", "json/application");
		    httpConn.setRequestProperty("User-Agent","WIFI-JX");
		    // The type value only sets this header and decodes the reply; the body below is
		    // encoded by getBytes() with the platform default charset.
		    httpConn.setRequestProperty("Charset", type);
		    httpConn.connect(); 
		    
		    // 获取输出流  
	        OutputStream os = httpConn.getOutputStream();  
	        // 输出数据  
	        os.write(mesString.getBytes());  
	        os.flush();  
	        os.close();
	        
	        if(httpConn.getResponseCode()==200)
			{	
	        	Log.i(Constant.TAG,"------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\u04f3\u0279\ufffd!");
				BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), type)); 
					// readLine strips line breaks, so a multi-line reply is joined into one string
					// before parsing; an empty body makes JSONObject throw, and the method returns
					// null.
					while ((retData = in.readLine()) != null) 
					{
						responseData += retData;
					}
					
					retMessage = new JSONObject(responseData);
					in.close();
					httpConn.disconnect();
					return retMessage;
			}
			else
			{
				// Any status other than 200 falls through to return the still-null result without
				// reading the body.
				Log.i(Constant.TAG,"------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
			}
		}catch(UnsupportedEncodingException e) {    
            e.printStackTrace();    
        } catch (IOException | RuntimeException e) {
        	Log.i(Constant.TAG,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retMessage;
	}

	public static JSONObject Http_send(JSONObject message){

		Log.i(Constant.TAG,"Constant.PATH-------------->>"+Constant.PATH);
		// message must be non-null, because toString runs here, outside sendPostMessage's try, so
		// a null would throw to the caller.
		return sendPostMessage(message.toString(),"utf-8",Constant.PATH);
	}
	
	public static JSONObject Http_Remotesend(JSONObject message , String path){

		Log.i(Constant.TAG,"path-------------->>"+path);
		return sendPostMessage(message.toString(),"utf-8",path);
	}
	
	public static JSONObject sendHttpRequest(String message ,String ip){
		return sendPostMessage(message, "utf-8",ipToPATH(ip));
			
	 }
	
}
