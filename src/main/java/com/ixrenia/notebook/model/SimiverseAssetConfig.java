/*
 * Per-scene asset entry: key, download URL, MD5 checksum, version number, enabled flag and update
 * time.
 */
package com.ixrenia.notebook.model;

/*
    场景资源 配置数据模型
 */
public class SimiverseAssetConfig {

    public String sceneId;
    public String assetKey;
    public String downloadUrl;
    public String md5;
    public int version;
    public boolean enabled;
    public String updatedAt;

}
