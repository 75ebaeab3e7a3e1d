package com.tencent.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] apk = new byte[100 * 1024];

    @Before
    public void serve() throws IOException {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, apk.length);
                OutputStream out = ex.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private List<String> download(String path, File file) throws InterruptedException {
        final List<String> calls = new ArrayList<String>();
        DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + path, file);
        new DownloaderFactory().getDownloader(1).startDownload(task, new DownloadListener() {
            @Override
            public void onProgress(DownloadTask t) {
                calls.add("progress");
            }

            @Override
            public void onDoneFile(DownloadTask t) {
                calls.add("file " + (int) t.percent);
            }

            @Override
            public void onDone(DownloadTask t) {
                calls.add("done");
            }
        }, null);
        long deadline = System.currentTimeMillis() + 10000;
        while (!calls.contains("done") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return calls;
    }

    @Test
    public void writesTheFileThenTellsDoneAndFailsWithoutOne() throws Exception {
        File file = new File(tmp.getRoot(), "apk/app.apk");
        List<String> calls = download("/app.apk", file);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(calls.contains("progress"));
        assertEquals(List.of("file 100", "done"), calls.subList(calls.size() - 2, calls.size()));

        File missing = new File(tmp.getRoot(), "missing.apk");
        assertEquals(List.of("done"), download("/missing", missing));
        assertFalse(missing.exists());
        assertFalse(new File(missing.getPath() + ".tmp").exists());
    }
}
