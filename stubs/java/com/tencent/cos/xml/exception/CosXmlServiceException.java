// Stand-in for the Tencent Cloud Object Storage (COS) SDK's CosXmlServiceException: an upload refused
// by the storage service. The local stand-in storage never refuses, so nothing throws it here.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
