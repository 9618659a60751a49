/*
 * Fetches a URL over HTTP as a string with one shared OkHttp client, either as a blocking call or
 * wrapped in the project's Single type. Before the request is built, the caller may adjust the
 * request builder. Every failure, including a status outside 200–299, reaches the caller as a
 * RuntimeException.
 */
package com.evtaren.app.trafficcam.network;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebDownloadRx {
	/**
	 * Shared by all downloads. Connecting and reading each give up after 15 seconds, and redirects
	 * are followed, including between http and https.
	 */
	public static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.followRedirects(true)
			.followSslRedirects(true)
			.build();
	public static final String TAG = WebDownloadRx.class.getSimpleName();
	public static final Random random = new Random();

	/**
	 * Blocks the calling thread. Once execute has returned, the finally block closes the response
	 * on every path.
	 */
	public static String download(String url, Function<Request.Builder, Request.Builder> httpBuilderConfigurer) {
		Request.Builder reqBuilder = new Request.Builder()
				.url(url)
				;
		if (httpBuilderConfigurer != null) {
			reqBuilder = httpBuilderConfigurer.apply(reqBuilder);
		}
		Request request = reqBuilder.build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				return response.body().string();
			} else {
				throw new IOException("Unexpected code " + response);
			}
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			if (response != null)
				response.close();
		}
	}

	public static Single<String> toSingle(String url, Function<Request.Builder, Request.Builder> httpBuilderConfigurer) {
		return Single.fromCallable(() -> {
			return download(url, httpBuilderConfigurer);
		});
	}
}
