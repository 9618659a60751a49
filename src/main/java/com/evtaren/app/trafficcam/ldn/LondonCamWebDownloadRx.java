/*
 * Downloads URL contents as strings through one OkHttpClient that a static initialiser builds. The
 * client uses 15 second connect and read timeouts and follows redirects. Below API 22,
 * applyTls12Compat adds a TLS 1.2 socket factory and a list of connection specs before the client
 * is built. fetchString runs a blocking call, and toSingle wraps it so that the request happens
 * when the Single invokes its callable. Any failure, including a non-success status, reaches the
 * caller as a RuntimeException.
 */
package com.evtaren.app.trafficcam.ldn;

import android.os.Build;
import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import unnamed.TlsSocketFactory;

public class LondonCamWebDownloadRx {

    public static final String simpleClassName = LondonCamWebDownloadRx.class.getSimpleName();
    public static final Random random = new Random();
    /**
     * Shared by every fetch and built once when the class loads.
     */
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true);
        // This must happen before build(), because the builder's TLS settings are fixed when
        // build() runs.
        builder = applyTls12Compat(builder);
        client = builder.build();
    }

    public static OkHttpClient.Builder applyTls12Compat(OkHttpClient.Builder builder) {
        // Only versions below API 22 get the TLS 1.2 setup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return builder;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);

            X509TrustManager trustManager = createTrustManager();

            // OkHttp takes the trust manager together with the socket factory, so both come from
            // the same defaults.
            builder.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()), trustManager);

            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            // Without the CLEARTEXT entry, plain http URLs could not be fetched on these devices.
            specs.add(ConnectionSpec.CLEARTEXT);

            builder.connectionSpecs(specs);
        } catch (Exception e) {
            // The builder is still returned, carrying whatever settings were applied before the
            // failure.
            Log.e("OkHttpTLSCompat", "Error while setting minimum TLS 1.2", e);
        }

        return builder;
    }

    public static X509TrustManager createTrustManager() throws GeneralSecurityException {
        // Verify server certificates against the platform's default trust store
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Returns the first X509TrustManager that the factory yields.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // Reached only when the factory yields no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    public static Single<String> toSingle(String url, Function<Request.Builder, Request.Builder> customizer) {
        // toSingle itself does no I/O; fetchString runs only when the Single calls the lambda.
        return Single.fromCallable(() -> fetchString(url, customizer));
    }

    public static String fetchString(String link, Function<Request.Builder, Request.Builder> builderCustomizer) {
        Request.Builder builder = new Request.Builder().url(link);
        // With a null customizer the request is a plain GET of the URL; a customizer can, for
        // example, add headers.
        if (builderCustomizer != null) {
            builder = builderCustomizer.apply(builder);
        }
        Request request = builder.build();
        // Try-with-resources closes the response and releases its connection, including on the
        // throwing paths.
        try (Response response = client.newCall(request).execute()) {
            // Any status outside 200–299 becomes an IOException, which the catch below wraps.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            // Reads the whole body into memory as one string.
            return response.body().string();
        } catch (Throwable e) {
            // Wraps every Throwable, checked or not, so the caller receives a RuntimeException
            // with the original as its cause.
            throw new RuntimeException(e);
        }
    }
}
