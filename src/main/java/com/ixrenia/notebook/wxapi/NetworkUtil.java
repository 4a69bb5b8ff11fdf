/*
 * Fetches a URL on a new background thread and reports back through a Handler, using the request
 * type as Message.what. TYPE_IMAGE downloads raw bytes into the Bundle key "imgdata"; every other
 * type performs an HTTPS GET and puts the body under "result". Both public methods start the same
 * FetchThread, and a failed request sends no message at all.
 */
package com.ixrenia.notebook.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

//网络请求
public class NetworkUtil {
    private static String logTag = "MicroMsg.NetworkUtil";
    /**
     * Echoed back in Message.what; only TYPE_IMAGE changes how run() fetches.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;
    public static final int TYPE_IMAGE = 5;

    /**
     * Returns at once; handleMessage runs later on the handler's own thread.
     */
    public static void fetchBytesAsync(Handler handler, String url, int type) {
        new FetchThread(handler, url, type).start();
    }

    public static void fetchContentAsync(Handler handler, String url, int type) {
        new FetchThread(handler, url, type).start();
    }

    static class FetchThread extends Thread {
        private Handler handler;
        private String url;
        private int requestType;

        public FetchThread(Handler handler, String url, int type) {
            this.handler = handler;
            this.url = url;
            this.requestType = type;
        }

        /**
         * A status of 300 or more returns null, which run() still sends, so the handler can get a
         * message with null imgdata.
         */
        private static byte[] downloadBytes(String url) throws Exception {
            URL imgUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection)imgUrl.openConnection();
            String tag;
            if (urlConn == null) {
                String tag2 = NetworkUtil.logTag;
            }

            if (urlConn.getResponseCode() >= 300) {
                urlConn.disconnect();
                tag = NetworkUtil.logTag;
                return null;
            } else {
                byte[] content = readAllBytes(urlConn.getInputStream());
                urlConn.disconnect();
                return content;
            }
        }

        /**
         * Copies the stream in 1024-byte chunks until end of stream, holding the whole body in
         * memory, then closes it.
         */
        private static byte[] readAllBytes(InputStream inputStream) throws IOException {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len;
            while((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            byte[] bytes = bos.toByteArray();
            bos.close();
            inputStream.close();
            return bytes;
        }

        public void run() {
            String tag;
            // 5 is TYPE_IMAGE.
            if (this.requestType == 5) {
                try {
                    byte[] bytes = downloadBytes(this.url);
                    Message msg = Message.obtain();
                    msg.what = this.requestType;
                    Bundle data = new Bundle();
                    data.putByteArray("imgdata", bytes);
                    msg.setData(data);
                    this.handler.sendMessage(msg);
                } catch (Exception ex) {
                    tag = NetworkUtil.logTag;
                    ex.getMessage();
                }
            } else {
                try {
                    URL url = new URL(this.url); //接受数据的URL
                    // The cast needs an https URL; a plain http one throws ClassCastException,
                    // caught below, and no message is sent.
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET"); //接受数据的方式
                    conn.connect();
                    // Only status 200 produces a message; other codes end the thread silently.
                    boolean success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    if (success) {
                        //获取到的数据
                        InputStream in = conn.getInputStream();
                        // ISO-8859-1 maps each byte to one char, so apart from line endings the
                        // receiver can get the original bytes back by re-encoding with that
                        // charset.
                        BufferedReader br = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();

                        String line;
                        // readLine drops each line terminator and a \n is re-added, so CRLF
                        // becomes LF and a non-empty body always ends with a newline.
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append("\n");
                        }

                        in.close();
                        String currentContentString = sb.toString();
                        tag = NetworkUtil.logTag;
                        Message msg = Message.obtain();
                        msg.what = this.requestType;
                        Bundle data = new Bundle();
                        data.putString("result", currentContentString);
                        msg.setData(data);
                        this.handler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    // Any failure, including a bad URL or an I/O error, ends the thread without a
                    // message.
                    tag = NetworkUtil.logTag;
                    ex.getMessage();
                    return;
                }

            }
        }
    }
}
