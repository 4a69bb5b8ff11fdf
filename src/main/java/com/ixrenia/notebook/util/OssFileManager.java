/*
 * Uploads local files to Alibaba Cloud OSS and deletes objects from it, using temporary STS
 * credentials that OssCredentialProvider supplies per user. uploadFile checks its inputs and the
 * current user id, then starts an UploadTask. The task fetches a credential, confirms the provider
 * still treats it as current, and hands it to an OssUploader; if the error looks like an expired
 * token, it asks the provider for a fresh one and retries once. Every upload outcome, including
 * early validation failures, reaches the UploadCallback through the Dispatcher, which in
 * production delivers on the main thread. Deletion follows the same credential-then-request path
 * but reports to an optional DeleteCallback without going through the Dispatcher.
 */
package com.ixrenia.notebook.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixrenia.notebook.model.AliyunOSS;
import com.ixrenia.notebook.model.User;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class OssFileManager {

    private static final String DEFAULT_DIRECTORY = "ossimg";

    /**
     * May be null; every path that reports an upload result checks for null before calling it.
     */
    private final UploadCallback callback;
    /**
     * Supplies STS tokens; besides getCredential, upload uses isCurrent to reject stale tokens and
     * onAuthFailure to obtain a replacement after an auth error.
     */
    private final OssCredentialProvider credentialManager;
    private final OssUploader uploader;
    private final Dispatcher dispatcher;
    private final UserIdProvider userIdProvider;
    private final ErrorListener errorListener;

    /**
     * Creates a manager with production dependencies.
     */
    public OssFileManager(UploadCallback callback) {
        // Wires the production collaborators: the provider singleton, the SDK-backed uploader,
        // main-thread delivery, the user id from HistoryStore, and ErrorLogger as the error sink.
        this(callback,
                OssCredentialProvider.getInstance(),
                new DefaultOssUploader(),
                new MainThreadDispatcher(),
                new DefaultUserIdProvider(),
                new ErrorLogger());
    }

    /**
     * Holds the state of a single upload so that concurrent uploads never share retry or
     * completion flags; the two atomics make the outcome reported at most once, even if callbacks
     * arrive on different threads.
     */
    private class UploadTask {
        private final Context context;
        private final String userId;
        private final String objectKey;
        private final String filePath;
        /**
         * Set by the first credential refresh, so an expired-token error triggers at most one
         * retry per task.
         */
        private final AtomicBoolean retried = new AtomicBoolean(false);
        /**
         * Flipped by whichever of finishWithUrl or fail runs first; later outcomes are dropped.
         */
        private final AtomicBoolean finished = new AtomicBoolean(false);

        UploadTask(Context context, String userId, String objectKey, String filePath) {
            this.context = context;
            this.userId = userId;
            this.objectKey = objectKey;
            this.filePath = filePath;
        }

        void start() {
            // Credential success goes straight to doUpload; a credential error becomes the task's
            // failure message.
            credentialManager.getCredential(userId, new OssCredentialProvider.CredentialListener() {
                @Override
                public void onSuccess(final OssCredentialProvider.OssCredentialToken token) {
                    doUpload(token);
                }

                @Override
                public void onError(String message) {
                    fail(message);
                }
            });
        }

        private void doUpload(final OssCredentialProvider.OssCredentialToken token) {
            // A refresh callback can arrive after the task has already failed; this stops it from
            // starting another upload.
            if (finished.get()) {
                return;
            }
            // A token the provider no longer treats as current fails the task instead of being
            // sent to OSS.
            if (!credentialManager.isCurrent(token)) {
                fail("OSS凭证已失效");
                return;
            }

            uploader.upload(context, token, objectKey, filePath, new UploadListener() {
                @Override
                public void onSuccess2(String imgUrl) {
                    finishWithUrl(imgUrl);
                }

                @Override
                public void onFailure2(OssResult error) {
                    handleError(token, error);
                }
            });
        }

        /**
         * The blank check comes before the compare-and-set because fail does its own
         * compare-and-set; swapping them would mark the task finished and then silently drop the
         * failure.
         */
        private void finishWithUrl(final String imgUrl) {
            if (isBlank(imgUrl)) {
                fail("OSS上传地址无效");
                return;
            }
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            // The success report goes through the dispatcher so the caller receives it on the
            // dispatcher's thread rather than the SDK's.
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    reportSuccess(imgUrl);
                }
            });
        }

        private void handleError(OssCredentialProvider.OssCredentialToken token, OssResult error) {
            // Every upload error is reported, including ones that are then retried.
            errorListener.report(error);
            // Example: the first SecurityTokenExpired error sets retried and refreshes the token;
            // if the retry fails the same way, retried is already true, so the code falls through
            // to fail with the service message.
            if (isTokenExpired(error) && retried.compareAndSet(false, true)) {
                credentialManager.onAuthFailure(token, new OssCredentialProvider.CredentialListener() {
                    @Override
                    public void onSuccess(final OssCredentialProvider.OssCredentialToken freshToken) {
                        doUpload(freshToken);
                    }

                    @Override
                    public void onError(String message) {
                        fail(message);
                    }
                });
                return;
            }
            // A client error yields the network message; a service error, or a null error, yields
            // the OSS-service message.
            fail(error != null && error.clientError ? "网络异常" : "OSS服务异常");
        }

        private void fail(String message) {
            // The first outcome wins; any success or failure that arrives later is ignored.
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    reportFailure(message);
                }
            });
        }

        private void reportSuccess(String imgUrl) {
            if (callback != null) {
                callback.uploadSuccess(imgUrl);
            }
        }

        private void reportFailure(String message) {
            if (callback != null) {
                // A blank message, such as one from a credential error with no text, is replaced
                // with a generic upload-failed message.
                callback.uploaddefeated(isBlank(message) ? "上传失败" : message);
            }
        }
    }

    private static final class DefaultUserIdProvider implements UserIdProvider {
        @Override
        public String getUserId() {
            // Returns null when no user is logged in, which makes uploadFile and
            // deleteObjectWithCallback fail early.
            User user = HistoryStore.getInstance().getUser();
            return user == null ? null : user.userId;
        }
    }

    private static final class MainThreadDispatcher implements Dispatcher {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(Runnable runnable) {
            // When already on the main looper, the runnable runs inline, so the callback fires
            // before post returns; from any other thread it is queued on the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    private static final class ErrorLogger implements ErrorListener {
        @Override
        public void report(OssResult error) {
            if (error == null) {
                return;
            }
            if (error.clientError) {
                return;
            }
        }
    }

    /**
     * Builds a fresh OSSClient for each upload from the token's STS fields and turns every outcome
     * into either a URL or an OssResult, so the listener is always called instead of an exception
     * reaching the caller.
     */
    private static final class DefaultOssUploader implements OssUploader {
        @Override
        public void upload(Context context, OssCredentialProvider.OssCredentialToken token,
                String objectKey, String filePath, final UploadListener listener) {
            try {
                final AliyunOSS aliyunOss = token.getOss();
                OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                        aliyunOss.accessKeyId,
                        aliyunOss.accessKeySecret,
                        aliyunOss.securityToken
                );

                // Connect timeout 60 s, socket timeout 50 s, at most 5 concurrent requests, and up
                // to 3 SDK-level retries before the failure callback fires.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(60_000);
                conf.setSocketTimeout(50_000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(3);

                final OSS oss = new OSSClient(context, aliyunOss.endpoint, provider, conf);
                PutObjectRequest put = new PutObjectRequest(aliyunOss.bucketName, objectKey, filePath);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        try {
                            // The URL is built from the bucket and key after the put succeeds; if
                            // building it throws, the error is reported as a client error, so
                            // UploadTask reports it as a network failure.
                            String url = oss.presignPublicObjectURL(aliyunOss.bucketName, objectKey);
                            listener.onSuccess2(url);
                        } catch (Exception e) {
                            listener.onFailure2(OssResult.ofClientError(
                                    "生成OSS访问地址失败:" + e.getClass().getSimpleName()));
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                            ServiceException serviceException) {
                        // When both exceptions are present, the service exception wins, because
                        // its error code is what isTokenExpired inspects.
                        if (serviceException != null) {
                            listener.onFailure2(OssResult.fromServiceException(serviceException));
                        } else {
                            listener.onFailure2(OssResult.ofClientError(
                                    clientExcepion == null ? "未知客户端异常"
                                            : clientExcepion.getMessage()));
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building the client or request, for example from a missing
                // token field, becomes a client error rather than escaping upload.
                listener.onFailure2(OssResult.ofClientError(
                        "创建OSS上传请求失败:" + e.getClass().getSimpleName()));
            }
        }
    }

    /**
     * Creates a manager that ignores OSS errors.
     */
    OssFileManager(UploadCallback callback, OssCredentialProvider credentialManager,
            OssUploader uploader, Dispatcher dispatcher, UserIdProvider userIdProvider) {
        // Errors passed to this listener are discarded; otherwise the upload behaves exactly like
        // the six-argument constructor.
        this(callback, credentialManager, uploader, dispatcher, userIdProvider, new ErrorListener() {
            @Override
            public void report(OssResult error) {
            }
        });
    }

    /**
     * Creates a manager with an injected error listener.
     */
    OssFileManager(UploadCallback callback, OssCredentialProvider credentialManager,
            OssUploader uploader, Dispatcher dispatcher, UserIdProvider userIdProvider,
            ErrorListener errorListener) {
        this.callback = callback;
        this.credentialManager = credentialManager;
        this.uploader = uploader;
        this.dispatcher = dispatcher;
        this.userIdProvider = userIdProvider;
        this.errorListener = errorListener;
    }

    public void deleteObjectWithCredentials(Context context, String tempAccessKey, String tempSecretKey, String securityToken, String objectKey, String bucketName, String imgKey) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tempAccessKey, tempSecretKey, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSClient ossClient = new OSSClient(context, objectKey, credentialProvider, conf);

        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, imgKey);
        ossClient.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {

            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {

            }
        });
    }

    /**
     * Fire-and-forget: the caller is not told whether the delete succeeded.
     */
    public void deleteObject(Context context, final String imgKey) {
        deleteObjectWithCallback(context, imgKey, null);
    }

    public void deleteObjectWithCallback(Context context, final String imgKey, final DeleteCallback deleteCallback) {
        final String userId = userIdProvider.getUserId();
        // Precondition failures call onFailure synchronously on the caller's thread, unlike upload
        // failures, which go through the dispatcher.
        if (context == null || isBlank(userId) || isBlank(imgKey)) {
            if (deleteCallback != null) {
                deleteCallback.onFailure();
            }
            return;
        }
        // The asynchronous request holds the application context rather than the caller's, which
        // may be an Activity.
        final Context appContext = context.getApplicationContext();
        credentialManager.getCredential(userId, new OssCredentialProvider.CredentialListener() {
            @Override
            public void onSuccess(final OssCredentialProvider.OssCredentialToken token) {
                try {
                    AliyunOSS aliyunOss = token.getOss();
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                            aliyunOss.accessKeyId,
                            aliyunOss.accessKeySecret,
                            aliyunOss.securityToken
                    );
                    // Uses the SDK's default ClientConfiguration, unlike uploads, which set
                    // explicit timeouts and retries.
                    OSSClient ossClient = new OSSClient(appContext, aliyunOss.endpoint, credentialProvider);
                    DeleteObjectRequest delete = new DeleteObjectRequest(aliyunOss.bucketName, imgKey);
                    ossClient.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                        @Override
                        public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                            if (deleteCallback != null) {
                                deleteCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            if (deleteCallback != null) {
                                deleteCallback.onFailure();
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    // Errors while building the client or request are reported as a plain failure;
                    // no detail reaches the callback.
                    if (deleteCallback != null) {
                        deleteCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(String message) {
                // The credential error message is dropped; DeleteCallback carries no detail.
                if (deleteCallback != null) {
                    deleteCallback.onFailure();
                }
            }
        });
    }

    public void uploadFile(Context context, String imgKey, String filePath) {
        String userId = userIdProvider.getUserId();
        // The user is checked before the arguments, so a logged-out user gets the user-specific
        // message even if the arguments are also invalid.
        if (isBlank(userId)) {
            postFailure("用户信息无效，无法上传");
            return;
        }
        if (context == null || isBlank(imgKey) || isBlank(filePath)) {
            postFailure("上传参数无效");
            return;
        }
        // The application context is passed on because the SDK client built from it outlives this
        // call.
        startUpload(context.getApplicationContext(), userId, imgKey, filePath);
    }

    /**
     * Starts one upload task after the current user id has already been resolved.
     */
    void startUpload(Context context, String userId, String objectKey, String filePath) {
        // The arguments are checked again because this package-private entry point can be called
        // without going through uploadFile; context is not checked here.
        if (isBlank(userId) || isBlank(objectKey) || isBlank(filePath)) {
            postFailure("上传参数无效");
            return;
        }
        new UploadTask(context, userId, objectKey, filePath).start();
    }

    /**
     * Passes the message unchanged, unlike reportFailure, which replaces blank messages.
     */
    private void notifyFailure(String message) {
        if (callback != null) {
            callback.uploaddefeated(message);
        }
    }

    private void postFailure(final String message) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                notifyFailure(message);
            }
        });
    }

    /**
     * Whitespace-only counts as blank, so "  " is rejected just like null or "".
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Detects OSS failures that are commonly caused by an expired STS credential.
     */
    static boolean isTokenExpired(OssResult error) {
        // Client errors carry no service error code, so they are never treated as an expired
        // token.
        if (error == null || error.clientError) {
            return false;
        }
        // Codes are compared trimmed and lowercased; for example, "SecurityTokenExpired "
        // normalizes to "securitytokenexpired" and matches.
        String code = normalize(error.errorCode);
        if ("securitytokenexpired".equals(code)
                || "invalidsecuritytoken".equals(code)
                || "invalidaccesskeyid".equals(code)
                || "signaturedoesnotmatch".equals(code)) {
            return true;
        }
        // Fallback for codes not listed: a message such as "The security token has expired"
        // contains both words and counts as expired.
        String message = normalize(error.message);
        return message.contains("token") && message.contains("expired");
    }

    private static String normalize(String value) {
        // Null becomes "" so equals and contains never throw; Locale.US keeps lowercasing
        // independent of the device locale.
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    private static String orDash(String value) {
        return isBlank(value) ? "-" : value;
    }

    /**
     * 回调分发接口。
     */
    interface Dispatcher {
        void post(Runnable runnable);
    }

    /**
     * 当前用户ID提供接口。
     */
    interface UserIdProvider {
        String getUserId();
    }

    /**
     * OSS文件上传接口。
     */
    interface OssUploader {
        void upload(Context context, OssCredentialProvider.OssCredentialToken token,
                String objectKey, String filePath, UploadListener listener);
    }

    /**
     * 文件上传回调接口。
     */
    interface UploadListener {
        void onSuccess2(String imgUrl);

        void onFailure2(OssResult error);
    }

    /**
     * OSS错误监听接口。
     */
    interface ErrorListener {
        void report(OssResult error);
    }

    /**
     * 文件删除回调接口。
     */
    public interface DeleteCallback {
        void onSuccess();

        void onFailure();
    }

    public interface UploadCallback {
        void uploadSuccess(String url);

        void uploaddefeated(String err);
    }

    /**
     * Uniform error value: for a client error, statusCode is 0 and errorCode and requestId are
     * null, so only message carries detail.
     */
    static final class OssResult {
        final boolean clientError;
        final int statusCode;
        final String errorCode;
        final String requestId;
        final String message;

        private OssResult(boolean clientError, int statusCode, String errorCode,
                String requestId, String message) {
            this.clientError = clientError;
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            this.requestId = requestId;
            this.message = message;
        }

        static OssResult ofClientError(String message) {
            return new OssResult(true, 0, null, null, message);
        }

        static OssResult ofServiceError(int statusCode, String errorCode, String requestId, String message) {
            return new OssResult(false, statusCode, errorCode, requestId, message);
        }

        static OssResult fromServiceException(ServiceException exception) {
            // A null exception still produces a service-side result with empty fields;
            // isTokenExpired then returns false, and the upload fails with the service message.
            return new OssResult(false,
                    exception == null ? 0 : exception.getStatusCode(),
                    exception == null ? null : exception.getErrorCode(),
                    exception == null ? null : exception.getRequestId(),
                    exception == null ? null : exception.getMessage());
        }
    }
}
