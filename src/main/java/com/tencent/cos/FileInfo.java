/*
 * Carries one upload request's parameters. FilePublish needs non-empty filePaths, funcName,
 * servantName and cmd, copies requestId and upload_id, and passes the whole object to
 * FileUploadClient.
 */
package com.tencent.cos;

import java.util.List;
import java.util.Map;

public class FileInfo {
    public String funcName;
    public String servantName;
    public String cmd;
    public String fileName;
    public List<String> filePaths;
    public int service_id = 0;
    public Map<String, String> service_info = null;
    public boolean enableResume = false;
    //上传文件是否需要保留文件名称
    public boolean keepFileName;
    public boolean enableHttps = false;
    public int requestId;
    //通过检测问题时，获取到的upload_id
    public String upload_id;
}
