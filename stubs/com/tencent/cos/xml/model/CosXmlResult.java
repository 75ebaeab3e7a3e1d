// Stand-in for the COS XML SDK's request result: HTTP code and the object's URL without scheme.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
