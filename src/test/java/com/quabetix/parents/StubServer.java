package com.quabetix.parents;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the school server stand-in (stubs/server/school_server.py) once per test run on a free
 * loopback port, and points the app's API address (the api.url property) at it.
 */
public final class StubServer {
    private static String url;

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            final Process process = new ProcessBuilder("python3", "stubs/server/school_server.py", String.valueOf(port))
                    .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (i == 100 || !process.isAlive()) throw e;
                    Thread.sleep(100);
                }
            }
            url = "http://127.0.0.1:" + port + "/";
        }
        System.setProperty("api.url", url);
        return url;
    }
}
