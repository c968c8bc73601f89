// Stand-in for the Tencent Cloud Object Storage (COS) SDK's CosXmlResult: accessUrl is the address of
// the stored object.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
