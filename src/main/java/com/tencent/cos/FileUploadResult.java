/*
 * Holds the outcome that FilePublish reports: retCode 0 on success, an error code otherwise, and
 * URLs keyed by uploaded path.
 */
package com.tencent.cos;

import java.util.HashMap;
import java.util.Map;

public class FileUploadResult {

    public int retCode;
    public String descMsg;
    //通过检测问题时，获取到的upload_id
    public String upload_id;
    // 多个文件上传返回多个URL
    public Map<String, String> fileURLs = new HashMap<String, String>();
    public String videoURL;
    public String videoId;
    public String coverURL;

}
