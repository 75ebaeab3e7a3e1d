// Part of the WNS client stand-in: what the WNS gateway does with an HTTP request tunnelled
// through it (cmd WnsService.CMD_HTTP): sends it to the origin and hands back the whole reply.
package com.tencent.wns.client.inte;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class HttpGateway {
    private HttpGateway() {
    }

    /**
     * request: "METHOD absolute-url HTTP/1.1", header lines, an empty line, the body. Answers
     * "HTTP/1.1 code message", header lines, an empty line, the body.
     */
    static byte[] forward(byte[] request, int timeout) throws IOException {
        int headerEnd = headerLength(request);
        if (headerEnd == 0) {
            throw new IOException("not an HTTP request");
        }
        String[] lines = new String(request, 0, headerEnd, StandardCharsets.ISO_8859_1).trim().split("\r\n");
        String[] first = lines[0].split(" ");
        if (first.length < 2) {
            throw new IOException("bad request line " + lines[0]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(first[1]).openConnection();
        try {
            c.setRequestMethod(first[0]);
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setInstanceFollowRedirects(false);
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                String name = colon > 0 ? lines[i].substring(0, colon).trim() : "";
                if (!name.isEmpty() && !name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Content-Length")) {
                    c.addRequestProperty(name, lines[i].substring(colon + 1).trim());
                }
            }
            if (request.length > headerEnd) {
                c.setDoOutput(true);
                c.getOutputStream().write(request, headerEnd, request.length - headerEnd);
            }
            int code = c.getResponseCode();
            byte[] body = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(c.getResponseMessage() == null ? "" : c.getResponseMessage()).append("\r\n");
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                String name = h.getKey();
                if (name != null && !name.equalsIgnoreCase("Content-Length")
                        && !name.equalsIgnoreCase("Transfer-Encoding")) {
                    for (String v : h.getValue()) {
                        head.append(name).append(": ").append(v).append("\r\n");
                    }
                }
            }
            head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    /** Length of the head up to and with the empty line, 0 when there is none. */
    static int headerLength(byte[] data) {
        for (int i = 0; data != null && i + 3 < data.length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                return i + 4;
            }
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = s.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
