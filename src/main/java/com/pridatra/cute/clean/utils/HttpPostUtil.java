/*
 * Sends one HTTP request through HttpURLConnection and returns the whole response body as a byte
 * array. Both methods take the same path: for GET, paramData is appended to the URL as a query
 * string; then the timeouts are set, the connection is opened, a POST body is written, and the
 * response is read in 1024-byte chunks. getByte sends a Base64-encoded, XOR-masked POST body,
 * while getResult sends paramData's bytes unchanged. Every exception is printed and swallowed, so
 * a failure returns whatever bytes had been read, often an empty array.
 */
package com.pridatra.cute.clean.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * httppost通信工具类
 *
 */
public class HttpPostUtil {
	/**
	 * timeOutTime is in seconds and is multiplied by 1000 for both timeouts, so 15 gives 15000 ms.
	 * The method name is compared with exact case, so "get" or "post" skips both the query step
	 * and the body step.
	 */
	public static byte[] getByte(String destUrl,String method,String paramData,int timeOutTime){
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection httpURLConn = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try{
			String newUrl=destUrl;
			if("GET".equals(method))
			{
				// paramData must be longer than one character to be appended, so "a" is dropped
				// for GET while "a=1" is kept.
				if(paramData!=null&&paramData.length()>1)
				{
					if(destUrl.indexOf("?")>0)
					{
						if(destUrl.endsWith("&"))
						{							
							newUrl=newUrl+(paramData);
						}
						else
						{
							newUrl=newUrl+("&"+paramData);
						}
					}
					else
					{
						newUrl=newUrl+("?"+paramData);						
					}					
				}				
			}			
			URL url=new URL(newUrl);
			httpURLConn = (HttpURLConnection)url.openConnection();
			httpURLConn.setConnectTimeout(timeOutTime*1000);
			httpURLConn.setReadTimeout(timeOutTime*1000);
			if("POST".equals(method))
			{
				// doOutput must be set before connect(), or getOutputStream below cannot send a
				// body.
				httpURLConn.setDoOutput(true);
			}
			//注意，先写doOutput,再读取InputStream
			httpURLConn.setDoInput(true);
			httpURLConn.setRequestMethod(method);
			httpURLConn.setIfModifiedSince(999999999l);
			httpURLConn.connect();
			// The POST body is the Base64 of paramData's default-charset bytes, with each byte
			// XORed with 0xd2. A write error ends the request like any other failure.
			if("POST".equals(method)&&paramData!=null&&paramData.length()>0)
			{
				out = httpURLConn.getOutputStream();
				try {
		        	byte[] by = paramData.getBytes();
		        	byte[] base_content = Base64.encode(by, Base64.DEFAULT);
		        	for(int i = 0,len=base_content.length;i<len;i++){
		        		 base_content[i] =  (byte) (base_content[i]^0xd2);
		        	}
		        	out.write(base_content);
				} catch (Exception e1) {
					throw e1;
				}
				out.flush();
				out.close();
			}					
			//读取响应
			in = httpURLConn.getInputStream();
			// The loop stops when read returns 0 or -1, and each chunk is copied into bout in
			// order.
			int n = 0;
			byte b[] = new byte[1024];
			while ((n = in.read(b, 0, 1024)) > 0)
			{
				bout.write(b, 0, n);
			}
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// The connection is disconnected on both success and failure, and an error from disconnect
		// is ignored.
		if (httpURLConn != null)
		{
			try{
				httpURLConn.disconnect();
			}catch(Exception e){
			}
		}
		return bout.toByteArray();
	}
	//不设置编码集
	public static byte[] getResult(String destUrl,String method,String paramData,int timeOutTime) {
		// Follows the same steps as getByte, except that a POST body is sent without any encoding.
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection httpURLConn = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try{
			String newUrl=destUrl;
			if("GET".equals(method))
			{
				if(paramData!=null&&paramData.length()>1)
				{
					if(destUrl.indexOf("?")>0)
					{
						if(destUrl.endsWith("&"))
						{
							newUrl=newUrl+(paramData);
						}
						else
						{
							newUrl=newUrl+("&"+paramData);
						}
					}
					else
					{
						newUrl=newUrl+("?"+paramData);
					}
				}
			}
			URL url=new URL(newUrl);
			httpURLConn = (HttpURLConnection)url.openConnection();
			httpURLConn.setConnectTimeout(timeOutTime*1000);
			httpURLConn.setReadTimeout(timeOutTime*1000);
			if("POST".equals(method))
			{
				httpURLConn.setDoOutput(true);
			}
			//注意，先写doOutput,再读取InputStream
			httpURLConn.setDoInput(true);
			httpURLConn.setRequestMethod(method);
			httpURLConn.setIfModifiedSince(999999999l);
			httpURLConn.connect();
			if("POST".equals(method)&&paramData!=null&&paramData.length()>0)
			{
				out = httpURLConn.getOutputStream();
				try {
		        	// The body is paramData in the platform default charset, with no Base64 or XOR
		        	// step.
		        	byte[] by = paramData.getBytes();
					out.write(by);
				} catch (Exception e1) {
					throw e1;
				}
				out.flush();
				out.close();
			}
			//读取响应
			in = httpURLConn.getInputStream();
			int n = 0;
			byte b[] = new byte[1024];
			while ((n = in.read(b, 0, 1024)) > 0)
			{
				bout.write(b, 0, n);
			}
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		if (httpURLConn != null)
		{
			try{
				httpURLConn.disconnect();
			}catch(Exception e){
			}
		}
		return bout.toByteArray();
	}

}
