// Stand-in for the Tencent Cloud Object Storage (COS) SDK's CosXmlClientException: an upload that
// failed on this side (e.g. the file could not be read or stored).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
