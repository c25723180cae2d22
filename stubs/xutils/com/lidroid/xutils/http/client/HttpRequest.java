// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: only the request method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
