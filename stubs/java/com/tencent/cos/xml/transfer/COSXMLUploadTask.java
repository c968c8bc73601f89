// Stand-in for the Tencent Cloud Object Storage (COS) SDK's COSXMLUploadTask: uploads a local file
// under a key. The storage here is a local folder, named by the system property "cos.local.dir"
// (default: java.io.tmpdir/cos); the file is copied to <folder>/<key> on a worker thread and the
// listener gets the stored file's file: URL as the result's accessUrl.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final String cosPath;
    private final String srcPath;
    private final CosXmlRequest request = new CosXmlRequest();

    public COSXMLUploadTask(String cosPath, String srcPath) {
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /** Starts the upload; the listener hears its end. */
    public void setCosXmlResultListener(final CosXmlResultListener listener) {
        // Setting the listener is what starts the copy here, and each call starts another copy. In
        // the COS SDK the task is already running once TransferManager.upload hands it out, and
        // setting the listener only registers it.
        new Thread(() -> {
            File dest = new File(System.getProperty("cos.local.dir", System.getProperty("java.io.tmpdir") + "/cos"), cosPath);
            try {
                dest.getParentFile().mkdirs();
                Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                listener.onFail(request, new CosXmlClientException("upload of " + srcPath + " failed", e), null);
                return;
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = dest.toURI().toString();
            listener.onSuccess(request, result);
        }, "cos-upload").start();
    }
}
