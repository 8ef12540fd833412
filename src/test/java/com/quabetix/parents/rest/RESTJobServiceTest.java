package com.quabetix.parents.rest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quabetix.parents.StubServer;
import com.quabetix.parents.models.CurrentUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * REST calls and file downloads against the server stand-in, then the local
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class RESTJobServiceTest {

    static final String X = "com.pasonet.quabetix.rest.";
    static final String CALLBACK = "com.pasonet.callback.data";
    private RESTJobService service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CurrentUser.setInstance(null);
        service = Robolectric.buildService(RESTJobService.class).create().get();
    }

    /** Runs the work and returns the last broadcast REST_API_<action> it gave, or null. */
    private static Intent broadcastOf(int action, Runnable work) {
        final Intent[] got = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter(ProcessorFactory.getActionFilter(action)));
        work.run();
        shadowOf(Looper.getMainLooper()).idle();
        manager.unregisterReceiver(receiver);
        return got[0];
    }

    /** A request as the app's callers build it: action, verb, params (key, value, ...) and callback data. */
    static Intent request(int action, int verb, String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2)
            map.put(params[i], params[i + 1]);
        return new Intent(RuntimeEnvironment.getApplication(), RESTJobService.class).putExtra(X + "EXTRA_ACTION", action)
                .putExtra(X + "EXTRA_HTTP_VERB", verb).putExtra(X + "EXTRA_PARAMS", map).putExtra(CALLBACK, "cb" + action);
    }

    static Intent send(RESTJobService service, Intent request) {
        return broadcastOf(request.getIntExtra(X + "EXTRA_ACTION", -1), () -> service.onHandleWork(request));
    }

    static String data(Intent broadcast) {
        return broadcast.getStringExtra(X + "EXTRA_RESULT_DATA");
    }

    /** Makes slow:// URLs time out at once, as a server that never answers does after 30 s. */
    private static void slowProtocol() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("slow") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    throw new SocketTimeoutException();
                }
            });
        } catch (Error alreadySet) {
            // by an earlier test of this run
        }
    }

    /**
     * A POST (sign-in, stored by its processor before the broadcast) and a GET with a path
     * appended (another user's profile, no processor): REST_API_<action> carries the answer and
     * the callback data.
     */
    @Test
    public void callsTheServerAndBroadcastsTheAnswer() throws Exception {
        Intent signIn = send(service, request(2, 2, "username", "ravi.kumar", "password", "ravi123"));
        assertEquals(0, signIn.getIntExtra(X + "EXTRA_RESULT_CODE", -1));
        assertEquals("cb2", signIn.getStringExtra(CALLBACK));
        assertEquals(200, RESTJobService.statusCode);
        String token = new JSONObject(data(signIn)).getJSONObject("user").getString("authtoken");
        assertEquals(token, CurrentUser.getInstance(service).getAuthtoken());

        Intent other = send(service, request(47, 1, "userid", "u2", "authtoken", token)
                .putExtra(X + "EXTRA_URL_APPEND_PARAM", "u3"));
        JSONObject profile = new JSONObject(data(other));
        assertEquals("st", profile.getString("type"));
        assertEquals("Anu", profile.getJSONObject("profile").getString("fname"));
    }

    /** Each verb goes out as itself; an error answer comes back as the server's body, with its status in statusCode. */
    @Test
    public void errorBodiesOfEveryVerb() throws Exception {
        String[] expected = {"401 Invalid user or authtoken", "401 Invalid username or password",
                "404 Unknown path: PUT /app/v1/signin/", "404 Unknown path: DELETE /app/v1/signin/"};
        for (int verb = 1; verb <= 4; verb++) {
            JSONObject answer = new JSONObject(data(send(service, request(verb == 1 ? 3 : 2, verb,
                    "username", "ravi.kumar", "password", "x", "userid", "u2", "authtoken", "x"))));
            assertEquals("error", answer.getString("status"));
            assertEquals(expected[verb - 1], RESTJobService.statusCode + " " + answer.getString("message"));
        }
    }

    /**
     * With no answer at all, each verb and the download broadcast the timeout or exception marker;
     * a failed download leaves the earlier file whole.
     */
    @Test
    public void timeoutAndExceptionMarkers() throws Exception {
        File dest = new File(service.getFilesDir(), "u2.png");
        Files.write(dest.toPath(), "earlier".getBytes());
        assertEquals("{status:exception}", data(download(StubServer.start() + "app/v1/files/none.png", dest)));
        slowProtocol();
        assertEquals("{status:timeout}", data(download("slow://server/u2.png", dest)));
        assertEquals("earlier", new String(Files.readAllBytes(dest.toPath())));
        assertFalse(new File(dest.getPath() + ".part").exists());
        try {
            for (String marker : new String[]{"{status:timeout}", "{status:exception}"}) {
                // slow:// never answers; nothing listens on port 1
                System.setProperty("api.url", marker.contains("timeout") ? "slow://server/" : "http://127.0.0.1:1/");
                for (int verb = 1; verb <= 4; verb++)
                    assertEquals(marker + verb, data(send(service, request(30, verb, "userid", "u2"))) + verb);
            }
        } finally {
            StubServer.start();
        }
    }

    /** Without extras or without an action nothing is requested or broadcast. */
    @Test
    public void missingActionSendsNothing() {
        assertNull(broadcastOf(-1, () -> {
            service.onHandleWork(new Intent());
            service.onHandleWork(new Intent().putExtra(X + "EXTRA_PARAMS", new HashMap<String, String>()));
        }));
    }

    /** Downloads the URL as the profile screen asks (action 103) and returns the broadcast. */
    private Intent download(String url, File dest) {
        DownloadFileService downloader = Robolectric.buildService(DownloadFileService.class).create().get();
        Intent intent = new Intent(downloader, DownloadFileService.class).setData(Uri.parse(url))
                .putExtra(X + "EXTRA_ACTION", 103).putExtra(CALLBACK, "u2")
                .putExtra("com.quabetix.DownloadFileService.EXTRA_DEST_FILE", dest.getPath());
        return broadcastOf(103, () -> downloader.onHandleIntent(intent));
    }

    @Test
    public void downloadsAFileToItsDestination() throws Exception {
        File dest = new File(service.getFilesDir(), "photos/u2.png");
        Intent answer = download(StubServer.start() + "app/v1/files/photo.png", dest);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/photo.png")), Files.readAllBytes(dest.toPath()));
        assertEquals(dest.getPath(), data(answer));
        assertEquals("u2", answer.getStringExtra(CALLBACK));
    }
}
