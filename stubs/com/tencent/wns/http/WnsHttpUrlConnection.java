// Stand-in for the WNS SDK's HTTP-over-WNS connection (com.tencent.wns.http.WnsHttpUrlConnection):
// the request is written out as HTTP bytes, sent through WNS with cmd WnsService.CMD_HTTP, and the
// HTTP reply bytes that come back are read as this connection's response.
package com.tencent.wns.http;

import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class WnsHttpUrlConnection extends HttpURLConnection {
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private byte[] content;

    public WnsHttpUrlConnection(URL url) {
        super(url);
    }

    public String getRequestWnsCmd() {
        return WnsService.CMD_HTTP;
    }

    /** The body buffer; as with HttpURLConnection, writing a body turns a GET into a POST. */
    @Override
    public OutputStream getOutputStream() {
        doOutput = true;
        if ("GET".equals(method)) {
            method = "POST";
        }
        return body;
    }

    /** "METHOD url HTTP/1.1", the request properties, an empty line and the body. */
    protected byte[] createRequest() {
        byte[] b = body.toByteArray();
        StringBuilder head = new StringBuilder(method).append(' ').append(url).append(" HTTP/1.1\r\n");
        head.append("Host: ").append(url.getAuthority()).append("\r\n");
        for (Map.Entry<String, List<String>> p : getRequestProperties().entrySet()) {
            for (String v : p.getValue()) {
                head.append(p.getKey()).append(": ").append(v).append("\r\n");
            }
        }
        head.append("Content-Length: ").append(b.length).append("\r\n\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = head.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(h, 0, h.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /** Length of the reply's head (status line, headers, empty line), 0 when it has none. */
    protected int getRspHeaderLength(byte[] rsp) {
        for (int i = 0; rsp != null && i + 3 < rsp.length; i++) {
            if (rsp[i] == '\r' && rsp[i + 1] == '\n' && rsp[i + 2] == '\r' && rsp[i + 3] == '\n') {
                return i + 4;
            }
        }
        return 0;
    }

    /** The status code in a reply's head, -1 without one. */
    static int statusCode(byte[] rsp, int headerLength) {
        String[] status = headerLength == 0 ? new String[0]
                : new String(rsp, 0, headerLength, StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ", 3);
        try {
            return status.length > 1 ? Integer.parseInt(status[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Sends the request through WNS and waits for the reply. */
    @Override
    public synchronized void connect() throws IOException {
        if (connected) {
            return;
        }
        // HttpURLConnection treats a read timeout of 0 as waiting without limit, but here 0
        // becomes 60 seconds; a connect timeout set on this connection is never used.
        int timeout = getReadTimeout() > 0 ? getReadTimeout() : 60 * 1000;
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<IWnsResult.IWnsTransferResult> result = new AtomicReference<>();
        WnsClientFactory.getThirdPartyWnsService().sendRequest(getRequestWnsCmd(), timeout, createRequest(), r -> {
            result.set(r);
            done.countDown();
        });
        try {
            done.await(timeout + 1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new InterruptedIOException("interrupted");
        }
        IWnsResult.IWnsTransferResult r = result.get();
        if (r == null || r.getWnsCode() != 0) {
            throw new IOException(r == null ? "no reply" : "wns " + r.getWnsCode() + " " + r.getErrMsg());
        }
        byte[] rsp = r.getBusiBuffer();
        int headerLength = getRspHeaderLength(rsp);
        responseCode = statusCode(rsp, headerLength);
        // A reply with no readable status code ends in an IOException here, whereas
        // HttpURLConnection's getResponseCode gives -1 for a reply that is not valid HTTP.
        if (responseCode < 0) {
            throw new IOException("not an HTTP reply");
        }
        String[] lines = new String(rsp, 0, headerLength, StandardCharsets.ISO_8859_1).trim().split("\r\n");
        String[] status = lines[0].split(" ", 3);
        responseMessage = status.length > 2 ? status[2] : "";
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                responseHeaders.computeIfAbsent(lines[i].substring(0, colon).trim(), k -> new ArrayList<>())
                        .add(lines[i].substring(colon + 1).trim());
            }
        }
        content = new byte[rsp.length - headerLength];
        System.arraycopy(rsp, headerLength, content, 0, content.length);
        connected = true;
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        connect();
        // Here every status of 400 or above throws FileNotFoundException, while the JDK's HTTP
        // connection throws it only for 404 and 410 and a plain IOException for the other error
        // codes.
        if (responseCode >= 400) {
            throw new FileNotFoundException(url + " answered " + responseCode);
        }
        return new ByteArrayInputStream(content);
    }

    @Override
    public InputStream getErrorStream() {
        return connected && responseCode >= 400 ? new ByteArrayInputStream(content) : null;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    @Override
    public String getHeaderField(String name) {
        // Before connect this gives null and sends nothing, unlike the JDK's HTTP connection,
        // which connects first when a header is asked for.
        List<String> values = connected ? responseHeaders.get(name) : null;
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return Collections.unmodifiableMap(responseHeaders);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return true;
    }
}
