/*
 * Holds the endpoint, key pair, bucket name and session token used for object storage access.
 */
package com.ixrenia.notebook.model;

public class AliyunOSS {

    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String bucketName;
    public String securityToken;

}
