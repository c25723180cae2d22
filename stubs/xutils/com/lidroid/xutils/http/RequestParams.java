// Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: query and body parameters of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final String charset;
	/** {name, value} pairs appended to the URL. */
	final List<String[]> queryParams = new ArrayList<String[]>();
	/** {name, String or File} pairs sent as the POST body. */
	final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	boolean hasFile() {
		for (Object[] p : bodyParams) {
			if (p[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
