// Stand-in for the Tencent X5 (TBS) browser SDK's JsPromptResult: the answer to a page's prompt,
// handed on to the host's android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
