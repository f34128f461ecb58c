/*
 * Fetches a remote JSON config and keeps its share URL in a process-wide singleton. loadConfig
 * issues an async GET, parses the body with Gson into AppConfigResponse and passes it to
 * parseConfigResponse. Only a valid reply replaces the stored AppConfigInfo. The listener then
 * gets exactly one true or false callback. getConfigInfo returns null until a load has succeeded,
 * and afterwards the last successful result, since failed loads leave it untouched.
 */
package com.ixnenex.common.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AppConfig {

	// The config server is a setting: system property ixnenex.server (a base URL) overrides the
	// default host, so runs and tests point it at a local stand-in.
	private static final String APP_CONFIG_SERVER = "http://203.0.113.10:8080";
	private static final String APP_CONFIG_PATH = "/app/hifi/data/config.json";
	public static final String DEFAULT_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixnenex";
	public static final String APP_SCHEMA = "ixnenex";
	public static final int SHARE_THUMB_WIDTH = 200;
	public static final int SHARE_THUMB_HEIGHT = 200;
	
	/**
	 * Null until the first successful parse, and replaced as a whole each time rather than edited
	 * in place.
	 */
	private AppConfigInfo configInfo;

	public static interface OnAppConfigLoadListener {
		public void onAppConfigLoad(boolean success);
	}
	
	private AppConfig() {
	}
	
	/**
	 * The holder class is initialised on first call, so the instance is created lazily and only
	 * once without explicit locking.
	 */
	public static final AppConfig getInstance() {
		return AppConfigHolder.INSTANCE;
	}
	
	private static class AppConfigHolder {
		private static final AppConfig INSTANCE = new AppConfig();
	}
	
	/**
	 * Requires status code 0 and a non-null data.share. Any other reply returns false and keeps
	 * the previous configInfo.
	 */
	private boolean parseConfigResponse(AppConfigResponse response) {
		boolean ret = false;
		if (response.getStatusCode() == 0 && 
			response.getData() != null && response.getData().getShare() != null) {
			configInfo = new AppConfigInfo();
			configInfo.setShareUrl(response.getData().getShare().getShare_url_android());
			ret = true;
		}
		
		return ret;
	}
	
	public AppConfigInfo getConfigInfo() {
		return configInfo;
	}
	
	public void loadConfig(Context ctx, final OnAppConfigLoadListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = System.getProperty("ixnenex.server", APP_CONFIG_SERVER) + APP_CONFIG_PATH;
		client.get(ctx, url, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				boolean parseSucceed = false;
				// Only HTTP 200 is parsed; any other status that still reaches onSuccess reports
				// false.
				if (statusCode == 200) {
					AppConfigResponse response;
					try {
						response = new Gson().fromJson(responseBody, AppConfigResponse.class);
					} catch (JsonParseException e) {
						// Malformed JSON ends in the false callback. An empty body makes Gson
						// return null, which the same check catches.
						response = null;
					}
					if (response != null && parseConfigResponse(response)) {
						parseSucceed = true;
						if (listener != null) {
							listener.onAppConfigLoad(true);
						}
					}
				} 
				
				if (!parseSucceed && listener != null) {
					listener.onAppConfigLoad(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (listener != null) {
					listener.onAppConfigLoad(false);
				}
			}
		});
	}
	
	public class AppConfigInfo
	{
		private String shareUrl;

		public String getShareUrl() {
			return shareUrl;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
	}
	
	
}
