package nl.ralnerel.pubhopper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.PubhopperServer;

/**
 * Test helper: starts the stand-in server once per JVM on the port Maven reserved (the app's
 * pubhopper.api points there), runs the app's main looper while its calls are answered, and
 * sets up users on the server.
 */
public final class Backend {
    private static final AtomicInteger users = new AtomicInteger();
    private static PubhopperServer server;

    private Backend() {
    }

    /**
     * Starts the server (once) and, as the device does at the app's start, the manifest's
     * content provider (Robolectric creates it only on request). The device's user has allowed
     * the location.
     */
    public static void start() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (server != null) return;
        try {
            server = new PubhopperServer("stubs/server/seed.json");
            server.start(Integer.parseInt(System.getProperty("pubhopper.server.port")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PubhopperServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(20);
        }
    }

    /** Runs the main looper for the given wall time, its clock keeping pace. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Calls the server directly; returns the JSON object it answers. */
    public static JsonObject call(String path, String body, String token) {
        return JsonParser.parseString(text(path, body, token)).getAsJsonObject();
    }

    /** Calls the server directly; returns the body it answers. */
    public static String text(String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pubhopper.api") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user on the server; returns its access token. */
    public static String newUser(String nickname) {
        int n = users.incrementAndGet();
        String email = nickname + n + "-" + System.nanoTime() + "@pubhopper.nl";
        call("auth/register", "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"firstname\":\"Test\",\"lastname\":\"User" + n + "\",\"nickname\":\"" + nickname + "\"}", null);
        return call("auth/login", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null).get("access_token").getAsString();
    }

    /** Logs a new user in on this device as the app does: its login and user in the preferences. */
    public static String logIn(String nickname) {
        String token = newUser(nickname);
        Context app = RuntimeEnvironment.getApplication();
        JsonObject login = new JsonObject();
        login.addProperty("access_token", token);
        String user = call("user/me", "", token).get("user").toString();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mLogin", login.toString()).putString("mUser", user).commit();
        return token;
    }
}
