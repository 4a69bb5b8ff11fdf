// Stand-in for the Alibaba Cloud NUI speech SDK (com.alibaba.idst.nui), never published to a registry; only
// the members the app calls, written from its calls.
package com.alibaba.idst.nui;

/** A keyword-spotting result; no keywords are spotted here. */
public class KwsResult {
}
