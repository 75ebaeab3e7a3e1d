// Stand-in for the COS XML SDK's resumable upload: sends the source file slice by slice as parts of
// a multipart upload in the local object store; parts already stored with the right size are
// skipped, so resume(...) after pause() carries on where it stopped.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.LocalObjectStore;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class UploadService {
    private final CosXmlService service;
    private CosXmlProgressListener progressListener;
    private volatile boolean paused;

    public static class ResumeData {
        public String bucket;
        public String cosPath;
        public String srcPath;
        public long sliceSize;
        public String uploadId;
    }

    /**
     * The real constructor keeps this resume data for a later upload, but here it is ignored, and
     * the bucket, key, source path, slice size and upload id come only from the argument of
     * resume(...).
     */
    public UploadService(CosXmlService service, ResumeData resumeData) {
        this.service = service;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void pause() {
        paused = true;
    }

    public CosXmlResult resume(ResumeData data) throws CosXmlServiceException, CosXmlClientException {
        paused = false;
        service.checkRequest(data.bucket, data.cosPath);
        File src = new File(data.srcPath);
        if (!src.isFile()) {
            throw new CosXmlClientException("source file not found: " + data.srcPath);
        }
        LocalObjectStore store = LocalObjectStore.get();
        File dir = store.uploadDir(data.uploadId, data.bucket, data.cosPath);
        long total = src.length();
        long slice = data.sliceSize > 0 ? data.sliceSize : 1024 * 1024;
        int parts = (int) Math.max(1, (total + slice - 1) / slice);
        long done = 0;
        byte[] buf = new byte[64 * 1024];
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            for (int i = 0; i < parts; i++) {
                if (paused) {
                    throw new CosXmlClientException("upload paused");
                }
                long len = Math.min(slice, total - i * slice);
                File part = new File(dir, "part-" + (i + 1));
                if (!part.isFile() || part.length() != len) {
                    in.seek(i * slice);
                    try (OutputStream out = new FileOutputStream(part)) {
                        for (long left = len; left > 0; ) {
                            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                            if (n < 0) {
                                throw new IOException("source file shrank: " + data.srcPath);
                            }
                            out.write(buf, 0, n);
                            left -= n;
                        }
                    }
                }
                done += len;
                if (progressListener != null) {
                    progressListener.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = store.completeUpload(data.uploadId, data.bucket, data.cosPath, parts);
        result.httpCode = 200;
        return result;
    }
}
