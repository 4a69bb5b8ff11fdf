// Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), never published to a registry; only
// the members the app calls, written from its calls.
package com.alibaba.idst.nui;

/** A recognition result: JSON with payload.result holding the text. */
public class AsrResult {
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
