/*
 * Implements Apache HttpClient by choosing, on each call, the real client that runs the request.
 * URLs that BlackWhiteListHelper routes through WNS use HttpUtil.createHttpClient. The exception
 * is when the WNS service's last status is not Connected and a crash is also reported; then a
 * plain DefaultHttpClient is used and an access statistic is collected. Other URLs go straight to
 * DefaultHttpClient. The ResponseHandler overloads, getConnectionManager and getParams return
 * null.
 */
package com.tencent.wns.http;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.util.WnsCrashProtectUtil;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * 自定义WnsHttpClient用于替换apache clientapi中<br>
 * 的HttpCLient
 *
 */
public class WnsHttpClient implements HttpClient{
	public static String TAG = "WnsHttpClient";

	/**
	 * Holds the client chosen by the most recent execute call, and each call replaces it.
	 */
	HttpClient httpClient;
	public WnsHttpClient(){
		
	}

	/**
	 * isThroughWnsConnect decide in the white list or not<br>
	 */
	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpResponse res;
		// The routing decision uses the full request URI string.
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(request.getURI().toString())) {
			// Falls back only when both hold: the last status is not Connected and a service crash
			// is reported. Either one alone still uses the WNS client.
			if ((WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected
					.ordinal()) && WnsCrashProtectUtil.isWnsServiceCrash()) {
				WnsLog.d(TAG, " wns step into tolerance");
				httpClient = new DefaultHttpClient();
				res = httpClient.execute(request);
				Statistic stat = AccessCollector.getInstance().create();
				// Records one access statistic each time the fallback path is taken.
				stat.setValue(11, 800);
				AccessCollector.getInstance().collect(stat);
			}else{
				httpClient = HttpUtil.createHttpClient();
				WnsLog.d(TAG, "start wns connection");
				res = httpClient.execute(request);
			}
		} else {
			WnsLog.d(TAG, "start connection,not in the white list");
			httpClient = new DefaultHttpClient();
			res = httpClient.execute(request);
		}
		return res;
	}

	/**
	 * Returns null without sending the request or invoking the handler.
	 */
	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) {
		return null;
	}

	/**
	 * Routing here matches the single-argument execute, and the context is passed through to the
	 * chosen client.
	 */
	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException {
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(request.getURI().toString())) {
			if ((WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected
					.ordinal()) && WnsCrashProtectUtil.isWnsServiceCrash()) {
				WnsLog.d(TAG, " wns step into tolerance");
				Statistic stat = AccessCollector.getInstance().create();
				stat.setValue(11, 800);
				AccessCollector.getInstance().collect(stat);
				httpClient = new DefaultHttpClient();
			}else{
				httpClient = HttpUtil.createHttpClient();
				WnsLog.d(TAG, "start wns connection");
			}

		} else {
			httpClient = new DefaultHttpClient();
			WnsLog.d(TAG, "start connection,not in the white list");
		}
		return httpClient.execute(request, context);
	}

	/**
	 * Returns null without executing anything.
	 */
	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			{
		return null;
	}

	/**
	 * No connection manager is exposed; callers get null.
	 */
	@Override
	public ClientConnectionManager getConnectionManager() {
		return null;
	}

	/**
	 * Returns null rather than the parameters of any underlying client.
	 */
	@Override
	public HttpParams getParams() {
		return null;
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request)
			 throws IOException {
		// For host-based calls, the list check sees only target.toURI(), meaning scheme, host and
		// port, not the request path.
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(target.toURI().toString())) {
			if ((WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected
					.ordinal()) && WnsCrashProtectUtil.isWnsServiceCrash()) {
				Statistic stat = AccessCollector.getInstance().create();
				stat.setValue(11, 800);
				AccessCollector.getInstance().collect(stat);
				httpClient = new DefaultHttpClient();
				WnsLog.d(TAG, " wns step into tolerance");
			}else{
				httpClient = HttpUtil.createHttpClient();
				WnsLog.d(TAG, "start wns connection");
			}

		}  else {
			httpClient = new DefaultHttpClient();
			WnsLog.d(TAG, "start connection,not in the white list");
		}
		return httpClient.execute(target, request);
	}

	/**
	 * Returns null without sending the request.
	 */
	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler)  {
		return null;
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context)  throws IOException {
		// Same host-only routing as the two-argument host variant, with the context forwarded.
		if (BlackWhiteListHelper.getInstance().isThroughWnsConnect(target.toURI().toString())) {
			if ((WnsClientFactory.getThirdPartyWnsService().getWnsLastStatus() != WnsService.WnsSDKStatus.Connected
					.ordinal()) && WnsCrashProtectUtil.isWnsServiceCrash()) {
				Statistic stat = AccessCollector.getInstance().create();
				stat.setValue(11, 800);
				AccessCollector.getInstance().collect(stat);
				httpClient = new DefaultHttpClient();
				WnsLog.d(TAG, " wns step into tolerance");
			}else{
				httpClient = HttpUtil.createHttpClient();
				WnsLog.d(TAG, "start wns connection");
			}

		}  else {
			httpClient = new DefaultHttpClient();
			WnsLog.d(TAG, "start connection,not in the white list");
		}
		return httpClient.execute(target, request, context);
	}

	/**
	 * Returns null without executing anything.
	 */
	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			{
		return null;
	}


}
