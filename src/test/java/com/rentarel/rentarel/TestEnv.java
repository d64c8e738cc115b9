/*
 * backend() starts a new ApiServer on a free port for each test, stops the previous one, and
 * points the JVM HTTP proxy properties at it. waitFor alternates between idling the Robolectric
 * main looper and polling a condition, so results that background threads post to the main thread
 * can land. answer opens a loopback socket that serves one canned reply, or a port with nothing
 * listening.
 */
package com.rentarel.rentarel;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import stubs.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a freshly seeded back-end stand-in that the app's hosts reach through the
 * JVM proxy setting, and waiting for background work that ends on the main looper.
 */
public final class TestEnv {
    /**
     * One server at a time for the whole JVM; it is stopped only when backend() is called again.
     */
    private static ApiServer server;

    public static ApiServer backend() throws IOException {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port, which port() then reports.
        server = ApiServer.start(0);
        // Clients that honour these properties send plain HTTP requests to the server whatever
        // host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so work posted by background threads is
            // applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is tested only after the condition, so a condition that holds on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The pause gives background threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    /** The URL of a one-shot server on this machine that answers the body, or with none, of a closed port. */
    public static String answer(String body) throws IOException {
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // With no body the socket is closed at once, so nothing listens on the returned port and a
        // request to it fails.
        if (body == null) s.close();
        else new Thread(() -> {
            // The resources close after a single exchange, so the server answers exactly one
            // connection.
            try (ServerSocket server = s; Socket c = server.accept()) {
                // One read of up to 8192 bytes takes the request without parsing it.
                c.getInputStream().read(new byte[8192]);
                byte[] b = body.getBytes("UTF-8");
                // Content-Length counts the UTF-8 bytes, not the characters; "北京" alone is 6
                // bytes.
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes());
                c.getOutputStream().write(b);
            } catch (IOException ignored) {
            }
        }).start();
        // The socket is already bound and listening, so a client may connect before the thread
        // reaches accept.
        return "http://127.0.0.1:" + s.getLocalPort() + "/";
    }
}
