/*
 * Packs an upload application into a JCE struct under tags 0 to 4: a service id, a string map of
 * service details, the files to upload, an upload id to reuse and a user id. writeTo and readFrom
 * must give each field the same tag, or a peer decodes values into the wrong fields.
 */
package com.tencent.cos.jcemodel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ApplyUploadReq extends JceStruct
{
    static int cache_service_id;
    static Map<String, String> cache_service_info;
    static ArrayList<CosFile> cache_file_list;
    public int service_id = 0;
    public Map<String, String> service_info = null;
    public ArrayList<CosFile> file_list = null;
    public String reuse_upload_id = "";
    public String uid = "";

    public ApplyUploadReq()
    {
    }

    public ApplyUploadReq(int service_id, Map<String, String> service_info, ArrayList<CosFile> file_list, String reuse_upload_id, String uid)
    {
        this.service_id = service_id;
        this.service_info = service_info;
        this.file_list = file_list;
        this.reuse_upload_id = reuse_upload_id;
        this.uid = uid;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.service_id, 0);
        // service_id is always written, but each object field is written only when non-null, so a
        // null one is simply absent from the output.
        if (this.service_info != null)
            _os.write(this.service_info, 1);
        if (this.file_list != null)
            _os.write(this.file_list, 2);
        if (this.reuse_upload_id != null)
            _os.write(this.reuse_upload_id, 3);
        if (this.uid != null)
            _os.write(this.uid, 4);
    }

    public void readFrom(JceInputStream _is)
    {
        this.service_id = _is.read(this.service_id, 0, false);
        this.service_info = ((Map)_is.read(cache_service_info, 1, false));
        this.file_list = ((ArrayList)_is.read(cache_file_list, 2, false));
        this.reuse_upload_id = _is.readString(3, false);
        this.uid = _is.readString(4, false);
    }

    /**
     * One sample entry per container lets the stream learn the key, value and element types at
     * read time, since Java generics are erased.
     */
    static
    {
        cache_service_id = 0;
        cache_service_info = new HashMap();
        cache_service_info.put("", "");
        cache_file_list = new ArrayList();
        CosFile file = new CosFile();
        cache_file_list.add(file);
    }
}
