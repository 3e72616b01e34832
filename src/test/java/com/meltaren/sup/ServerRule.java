/*
 * JUnit rule for Robolectric tests. before starts a SupApiServer on a free port and publishes its
 * base URL in the sup.baseUrl system property; after stops the server and clears the property.
 * Tests act as other users through call and signUp, which send form-encoded HTTP to the server.
 * waitUntil drains the main looper until a condition holds.
 */
package com.meltaren.sup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltaren.sup.server.SupApiServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in API server on a free 127.0.0.1 port and points the app at it; also acts
 * as the other users of the app, straight over HTTP.
 */
public class ServerRule extends ExternalResource {
    public SupApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new SupApiServer();
        // Port 0 lets the server pick a free port, and start returns the base URL that is stored
        // here.
        System.setProperty("sup.baseUrl", server.start(0));
    }

    @Override
    protected void after() {
        stopServer();
        System.clearProperty("sup.baseUrl");
    }

    /** The server goes away, as when the device is offline. */
    public void stopServer() {
        // Setting server to null makes the stop in after harmless. After stopServer, call and
        // signUp fail because they read server.
        if (server != null) server.stop();
        server = null;
    }

    /**
     * One request; form is "key", "value", ... pairs. Returns the JSON reply.
     */
    public JsonObject call(String method, String path, String... form) throws IOException {
        // form must have an even length, because an odd one throws ArrayIndexOutOfBoundsException.
        // Only values are URL-encoded: "a", "1", "b", "x y" gives a=1&b=x+y.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // The body is sent only for POST; for other methods form is built but not used.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 400 or more becomes an IOException that names the method, path and status,
        // so a test fails on a server rejection.
        if (connection.getResponseCode() >= 400) {
            throw new IOException(method + " " + path + " -> " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply must be a JSON object, since getAsJsonObject throws otherwise.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Signs a new user up the way the app does: code request, the texted code, username.
     */
    public SupApiServer.User signUp(String phoneNumber, String username) throws IOException {
        String id = call("POST", "/users/send_verification", "phone_number", phoneNumber, "platform", "android")
                .get("verification_id").getAsString();
        // The newest message in the outbox is taken as the one sent for this request.
        List<SupApiServer.Sms> outbox = server.outbox();
        call("POST", "/users/verify", "verification_id", id, "verification_code", outbox.get(outbox.size() - 1).code);
        // The device token is fixed, so every user signed up here has the same token.
        call("POST", "/users", "username", username, "device_token", "test-device", "verification_id", id, "platform", "android");
        return server.user(username);
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds in total. The condition is checked after each idle, so
        // callbacks posted since the last check are seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                // The short sleep lets background threads, such as those running Retrofit's HTTP
                // calls, make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
