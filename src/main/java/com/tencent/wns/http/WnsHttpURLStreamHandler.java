/*
 * URL stream handler, reached through a lazily created singleton, that opens WNS-backed
 * connections for URLs. The private constructor leaves getInstance as the only way to obtain it.
 */
package com.tencent.wns.http;

import com.tencent.base.util.Singleton;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class WnsHttpURLStreamHandler extends URLStreamHandler {
    
    private static final Singleton<WnsHttpURLStreamHandler> singleton = new Singleton<WnsHttpURLStreamHandler>() {
        @Override
        protected WnsHttpURLStreamHandler create() {
            return new WnsHttpURLStreamHandler();
        }
    };
    
    public static WnsHttpURLStreamHandler getInstance() {
        return singleton.get();
    }

	@Override
	protected int getDefaultPort() {
		return super.getDefaultPort();
	}

	
	@Override
	protected URLConnection openConnection(URL url) {
	    // The scheme comparison ignores case, so "HTTPS" gets the HTTPS connection; every other
	    // protocol gets the plain one.
	    if("https".equalsIgnoreCase(url.getProtocol())){
	        return new WnsHttpsUrlConnection(url);
	    }else {
	        return new WnsHttpUrlConnection(url);
	    }
		
	}
	private WnsHttpURLStreamHandler(){
		
	}

}
