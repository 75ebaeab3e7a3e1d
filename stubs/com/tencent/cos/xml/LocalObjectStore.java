// Stand-in for the COS object storage itself: objects are files under a folder (system property
// "cos.dir", default <java.io.tmpdir>/cos), in <bucket>/<key>, served by GET over HTTP on
// "cos.host":"cos.port" (default 127.0.0.1 and a free port). Multipart uploads keep their parts
// under .uploads/<uploadId>/ until they are completed.
package com.tencent.cos.xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class LocalObjectStore {
    private static LocalObjectStore sInstance;

    private final File root;
    private final File uploads;
    private final String host;
    private final int port;

    private LocalObjectStore(File root, String host, int wantedPort) throws IOException {
        this.root = root.getCanonicalFile();
        this.uploads = new File(this.root, ".uploads");
        uploads.mkdirs();
        final HttpServer server = HttpServer.create(new InetSocketAddress(host, wantedPort), 0);
        server.createContext("/", this::serve);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // running store never keeps the process alive.
        Thread starter = new Thread(server::start, "cos-store-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.host = host;
        this.port = server.getAddress().getPort();
    }

    public static synchronized LocalObjectStore get() throws CosXmlClientException {
        if (sInstance == null) {
            String dir = System.getProperty("cos.dir", new File(System.getProperty("java.io.tmpdir"), "cos").getPath());
            try {
                sInstance = new LocalObjectStore(new File(dir), System.getProperty("cos.host", "127.0.0.1"),
                        Integer.parseInt(System.getProperty("cos.port", "0")));
            } catch (IOException | RuntimeException e) {
                throw new CosXmlClientException("object store unavailable: " + e);
            }
        }
        return sInstance;
    }

    public String initUpload(String bucket, String key) throws CosXmlClientException {
        objectFile(bucket, key);
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(uploads, uploadId);
        try {
            dir.mkdirs();
            Files.write(new File(dir, "meta").toPath(), (bucket + "\n" + key).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
        return uploadId;
    }

    /** The folder holding the parts of an upload started for this bucket and key. */
    public File uploadDir(String uploadId, String bucket, String key) throws CosXmlServiceException {
        // The real service looks the upload id up in its own records, but here the id names a
        // folder, so an id with a slash or dot, or whose meta file does not hold this bucket and
        // key, gives NoSuchUpload.
        File dir = uploadId == null || uploadId.contains("/") || uploadId.contains(".") ? null : new File(uploads, uploadId);
        try {
            if (dir != null && new String(Files.readAllBytes(new File(dir, "meta").toPath()), StandardCharsets.UTF_8)
                    .equals(bucket + "\n" + key)) {
                return dir;
            }
        } catch (IOException ignored) {
            // no such upload
        }
        throw new CosXmlServiceException("NoSuchUpload", "no upload " + uploadId + " for " + bucket + "/" + key);
    }

    /** Joins parts 1..partCount into the object and returns its URL without scheme. */
    public String completeUpload(String uploadId, String bucket, String key, int partCount)
            throws CosXmlClientException, CosXmlServiceException {
        File dir = uploadDir(uploadId, bucket, key);
        File target = objectFile(bucket, key);
        target.getParentFile().mkdirs();
        File tmp = new File(dir, "object");
        try (OutputStream out = new FileOutputStream(tmp)) {
            for (int i = 1; i <= partCount; i++) {
                Files.copy(new File(dir, "part-" + i).toPath(), out);
            }
        } catch (IOException e) {
            throw new CosXmlServiceException("InvalidPart", e.toString());
        }
        target.delete();
        if (!tmp.renameTo(target)) {
            throw new CosXmlClientException("cannot store " + target);
        }
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        return host + ":" + port + "/" + bucket + "/" + key;
    }

    private File objectFile(String bucket, String key) throws CosXmlClientException {
        File f = resolve(bucket + "/" + key);
        if (f == null || f.getPath().startsWith(uploads.getPath())) {
            throw new CosXmlClientException("invalid object key " + bucket + "/" + key);
        }
        return f;
    }

    /** A file under the root, or null when the path leaves it. */
    private File resolve(String path) {
        try {
            File f = new File(root, path).getCanonicalFile();
            return f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Any GET or HEAD on a stored file is answered without the signature the real service needs
     * for a private object, and any other method, a missing file or an upload folder gets 404.
     */
    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            File f = resolve(path.startsWith("/") ? path.substring(1) : path);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (f == null || !f.isFile() || f.getPath().startsWith(uploads.getPath())
                    || !(head || "GET".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(f.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, head ? -1 : f.length() == 0 ? -1 : f.length());
            if (!head) {
                try (InputStream in = new FileInputStream(f); OutputStream out = exchange.getResponseBody()) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } finally {
            exchange.close();
        }
    }
}
