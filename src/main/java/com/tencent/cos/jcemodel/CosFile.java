/*
 * Describes one file to upload by suffix and MD5 under tags 0 and 1, plus a cos_name under tag 2
 * that the two-argument constructor leaves empty. It is the element type of
 * ApplyUploadReq.file_list.
 */
package com.tencent.cos.jcemodel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CosFile extends JceStruct
{
    public String suffix = "";
    public String md5 = "";
    public String cos_name = "";

    public CosFile()
    {
    }

    public CosFile(String suffix, String md5)
    {
        this.suffix = suffix;
        this.md5 = md5;
    }

    public void writeTo(JceOutputStream _os)
    {
        if (this.suffix != null)
            _os.write(this.suffix, 0);
        if (this.md5 != null)
            _os.write(this.md5, 1);
        if (this.cos_name != null)
            _os.write(this.cos_name, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        this.suffix = _is.readString(0, false);
        this.md5 = _is.readString(1, false);
        this.cos_name = _is.readString(2, false);
    }
}
