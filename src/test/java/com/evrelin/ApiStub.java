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
}
