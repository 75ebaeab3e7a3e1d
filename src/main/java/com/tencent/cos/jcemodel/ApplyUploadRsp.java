/*
 * Holds the answer to an upload application: an upload id under tag 0 and a CosCredential under
 * tag 1. cache_cos_key only serves as the type template the stream decodes the nested struct
 * against, and both fields are optional in each direction.
 */
package com.tencent.cos.jcemodel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ApplyUploadRsp extends JceStruct
{
    static CosCredential cache_cos_key = new CosCredential();
    public String upload_id = "";
    public CosCredential cos_key = null;

    public ApplyUploadRsp()
    {
    }

    public ApplyUploadRsp(String upload_id, CosCredential cos_key)
    {
        this.upload_id = upload_id;
        this.cos_key = cos_key;
    }

    public void writeTo(JceOutputStream _os)
    {
        if (this.upload_id != null)
            _os.write(this.upload_id, 0);
        if (this.cos_key != null)
            _os.write(this.cos_key, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        this.upload_id = _is.readString(0, false);
        this.cos_key = ((CosCredential)_is.read(cache_cos_key, 1, false));
    }
}
