/*
 * Sends an HTTP-style request through the WNS service without blocking and hands the outcome to a
 * listener. Form parameters collected by setParams are URL-encoded into the POST body by prepare.
 * This happens only when the output stream is still empty. asyncExecute then builds the request
 * bytes, sends them with the command and a timeout, and strips the response header in the transfer
 * callback before setting the body. Results arrive only through the listener, so getInputStream
 * returns null.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.log.WnsClientLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WnsAsyncHttpUrlConnection extends WnsHttpUrlConnection {
	private static final String TAG="WnsAsyncHttpUrlConnection";
	private WnsAsyncHttpRequest.Listener listener = null;
	private Map<String, String> params = null;
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	public WnsAsyncHttpUrlConnection(URL url) {
		super(url);
	}
	/**
	 * Runs only for POST with at least one param. The cast requires getOutputStream to return a
	 * ByteArrayOutputStream; a failed cast is a RuntimeException, which asyncExecute catches.
	 */
	private void prepare(){
		if ("POST".equals(getRequestMethod()) 
				&& params!= null && !params.isEmpty()){
			//设置params到body里
			ByteArrayOutputStream  baos = (ByteArrayOutputStream )getOutputStream();
			if(baos!= null){
				byte[] body = baos.toByteArray();
				// A body already written takes precedence, and the params are then dropped with a
				// warning.
				if(body == null || body.length == 0){
					byte[] descBody = encodeParameters(params, DEFAULT_PARAMS_ENCODING);
					if(descBody != null && descBody.length != 0)
					for(byte b  : descBody)
						baos.write(b);
					else{
						WnsClientLog.e("WnsAsyncHttpUrlConnection", "encodeparameters error");
					}
				}else{
					WnsClientLog.w("WnsAsyncHttpUrlConnection", "set params but outputstram is not empty , so ignore params.");
				}
			}
		
		}
	}
	/**
	 * 异步请求，通过listener回调结果
	 * @param listener
	 * @return 返回seq
	 */
	public int asyncExecute(WnsAsyncHttpRequest.Listener listener) {
		// Stays -1 when there is no listener, prepare fails or the request buffer is null.
		int seq = -1;
		if (listener != null) {
			WnsService service = WnsClientFactory.getThirdPartyWnsService();

			final WnsAsyncHttpRequest.Listener l = listener;
			final String cmd = getRequestWnsCmd();
			int timeout = getReadTimeout();
			// A zero or negative read timeout falls back to 60000 ms.
			if(timeout<=0){
				timeout = 60*1000;
			}
			// encodeParameters turns an unsupported encoding into a RuntimeException, which stops
			// the send here.
			try{
				prepare();
			}catch(RuntimeException e){
				WnsClientLog.e(TAG, "prepare error", e);
				return seq;
			}
			byte[] buffer = createRequest();
			if(buffer==null){
				WnsClientLog.e(TAG, "createRequest buffer is null");
			}else{
				seq = service.sendRequest(cmd, timeout, buffer,new IWnsCallback.WnsTransferCallback() {
					
					@Override
					public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
						int ret = result.getWnsCode();
						WnsClientLog.i(TAG, "***   WNS_HTTP Response  cmd=" + cmd + " wnsCode:" + ret + " bizCode:"
								+ result.getBizCode() + " msg:" + result.getErrMsg() + "   ***");
						WnsAsyncHttpResponseImpl resp = new WnsAsyncHttpResponseImpl(WnsAsyncHttpUrlConnection.this, result);
						if (ret == 0 && result.getBusiBuffer() != null) {
							byte[] rsp = result.getBusiBuffer();
							// The body is what follows the header. For example, 100 bytes with a
							// 30-byte header copies 70 bytes from offset 30. A header length of 0
							// sets len to 0, so no content is set.
							int headerLen = getRspHeaderLength(rsp);
							int len = rsp.length - headerLen;
							if(headerLen == 0){
								headerLen = len;
								len = 0;
							}
							if (len > 0) {
								byte[] body = new byte[len];
								System.arraycopy(rsp, headerLen, body, 0, body.length);
								resp.setContent(body);
							}
							
						}
						// Called for every result, including a nonzero WNS code, which yields a
						// response without content.
						l.onResponse(resp);
					}
				});
			}
		}
		return seq;

	}
	/**
	 * post部分
	 * @param name
	 * @param value
	 */
	public void setParams(String name , String value){
		// The map is created on first use, and a repeated name overwrites the earlier value.
		if(this.params == null)
			this.params = new HashMap<String, String>();
		params.put(name, value);
	}
	/**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private  byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        // Every pair ends with '&', including the last, so {"a":"1 2"} becomes "a=1+2&". Pair
        // order follows the map's iteration order.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
    @Override
	public synchronized InputStream getInputStream() {
    	// Responses are delivered only to the listener passed to asyncExecute.
    	return null;
    }
	
}
