/*
 * Handles every https request in the JVM for these tests: hosts starting with "graph." answer in
 * memory with status 200, and any other https host fails with an IOException. install registers
 * the handler factory once per JVM and sets a system property as a guard, because
 * URL.setURLStreamHandlerFactory may be called only once and throws an Error on a second call.
 */
package nl.ralnerel.pubhopper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for Facebook's Graph server, which can't be reached here: the SDK's https
 * requests to graph.* get the signed-in user's profile for "me" and an empty object otherwise.
 * No other https host is reachable, as on this machine.
 */
public final class FacebookGraph {
    public static final String ME = "{\"id\":\"10001\",\"email\":\"femke.fb@pubhopper.nl\",\"first_name\":\"Femke\",\"last_name\":\"Bos\",\"name\":\"Femke Bos\"}";

    private FacebookGraph() {
    }

    public static void install() {
        if (System.getProperty("facebook.graph.installed") != null) return;
        // Returning null for every protocol other than https lets URL fall back to its built-in
        // handler for that protocol.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().startsWith("graph.")) throw new IOException("no network to " + url.getHost());
                return new Answer(url);
            }
        });
        System.setProperty("facebook.graph.installed", "yes");
    }

    /**
     * connect and disconnect do nothing, and anything written goes to a buffer that is never read.
     * The body depends only on whether the path ends in "/me", which gets the ME profile, while
     * every other path gets "{}"; the query and the method are ignored.
     */
    private static final class Answer extends HttpURLConnection {
        Answer(URL url) {
            super(url);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public int getResponseCode() {
            return HTTP_OK;
        }

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream();
        }

        @Override
        public InputStream getInputStream() {
            String body = url.getPath().endsWith("/me") ? ME : "{}";
            return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
