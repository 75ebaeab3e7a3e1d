// Stand-in for the COS XML SDK's error answered by the object store, with the store's error code.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final String errorCode;

    public CosXmlServiceException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "CosXmlServiceException{" + errorCode + ": " + getMessage() + "}";
    }
}
