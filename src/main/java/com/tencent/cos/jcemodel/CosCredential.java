/*
 * Bundles storage access details as a JCE struct with tags 0 to 7: app id, region, bucket, path
 * prefix, token, a temporary id and key pair, and an expiry time. It travels nested inside
 * ApplyUploadRsp.
 */
package com.tencent.cos.jcemodel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CosCredential extends JceStruct
{
    public String appid = "";
    public String region = "";
    public String bucket = "";
    public String path_prefix = "";
    public String token = "";
    public String tmp_id = "";
    public String tmp_key = "";
    public long expired_time = 0L;

    public CosCredential()
    {
    }
    
    public CosCredential(String appid, String region, String bucket, String path_prefix, String token, String tmp_id, String tmp_key, long expired_time)
    {
        this.appid = appid;
        this.region = region;
        this.bucket = bucket;
        this.path_prefix = path_prefix;
        this.token = token;
        this.tmp_id = tmp_id;
        this.tmp_key = tmp_key;
        this.expired_time = expired_time;
    }

    /**
     * Null strings are left out of the output, while expired_time is a primitive and is always
     * written under tag 7.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (this.appid != null)
            _os.write(this.appid, 0);
        if (this.region != null)
            _os.write(this.region, 1);
        if (this.bucket != null)
            _os.write(this.bucket, 2);
        if (this.path_prefix != null)
            _os.write(this.path_prefix, 3);
        if (this.token != null)
            _os.write(this.token, 4);
        if (this.tmp_id != null)
            _os.write(this.tmp_id, 5);
        if (this.tmp_key != null)
            _os.write(this.tmp_key, 6);
        _os.write(this.expired_time, 7);
    }

    /**
     * Every field is read as optional, and tags must mirror writeTo because the stream matches
     * fields by tag number, not by position or name.
     */
    public void readFrom(JceInputStream _is)
    {
        this.appid = _is.readString(0, false);
        this.region = _is.readString(1, false);
        this.bucket = _is.readString(2, false);
        this.path_prefix = _is.readString(3, false);
        this.token = _is.readString(4, false);
        this.tmp_id = _is.readString(5, false);
        this.tmp_key = _is.readString(6, false);
        // The current value is passed as the fallback when tag 7 is missing, so a freshly built
        // object keeps 0.
        this.expired_time = _is.read(this.expired_time, 7, false);
    }
}
