package com.sina.vr.sinavr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in (stubs/server) once per JVM on a free loopback port and points the
 * JVM's HTTP proxy at it; waits for the app's background work while idling the main looper.
 */
public final class Backend {

    private Backend() {
    }

    public static synchronized void start() {
        if (System.getProperty("backend.port") != null) {
            return;
        }
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            String jar = JSON.class.getResource("JSON.class").getPath();
            String fastjson = new File(new java.net.URI(jar.substring(0, jar.indexOf('!')))).getPath();
            final Process process = new ProcessBuilder(java, "-cp", fastjson, "stubs/server/BackendServer.java",
                    String.valueOf(port)).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = out.readLine();
            if (line == null || !line.startsWith("BackendServer listening")) {
                throw new IllegalStateException("backend stand-in did not start: " + line);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("backend.port", String.valueOf(port));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the HTTP proxy at a loopback server that answers every request with handler, in
     * place of the backend stand-in; closing it stops that server and points the proxy back.
     */
    public static AutoCloseable answerWith(HttpHandler handler) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        final String backendPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return () -> {
            System.setProperty("http.proxyPort", backendPort);
            server.stop(0);
        };
    }

    /** A user's tap: xUtils drops an @Event click that comes within 300 ms of the one before. */
    public static void click(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
