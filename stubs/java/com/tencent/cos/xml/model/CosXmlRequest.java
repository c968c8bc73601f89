// Stand-in for the Tencent Cloud Object Storage (COS) SDK's CosXmlRequest: the request an upload
// answers to.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
