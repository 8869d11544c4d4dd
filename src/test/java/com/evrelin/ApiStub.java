package com.evrelin;

import apistub.ApiServer;

/** Starts the API stand-in once per JVM and points the app at it; call it before launching a screen. */
public class ApiStub {

	private static ApiServer server;

	public static synchronized ApiServer server() {
		if (server == null) {
			server = ApiServer.start(0);
			System.setProperty("kumi.api", server.baseUrl() + "app/");
			System.setProperty("kumi.upload", server.baseUrl() + "app/");
			System.setProperty("kumi.mall", server.baseUrl() + "p/");
			System.setProperty("kumi.weixin", server.baseUrl());
		}
		return server;
	}

	/** Fails unless the last request to this path sent as _t_ the time now, in seconds. */
	public static void assertSentNow(String path) {
		long t = Long.parseLong(server().lastForm(path).get("_t_"));
		if (Math.abs(t - System.currentTimeMillis() / 1000) > 60)
			throw new AssertionError(path + " _t_=" + t);
	}
}
