package com.calsabex.yorkbbs.http;

/** Turns a server body into the JSON text it carries. */
public class ResponseDecoder {

	public static String decode(String body) {
		if (body != null && body.startsWith("\uFEFF")) {
			return body.substring(1);
		}
		return body;
	}
}
