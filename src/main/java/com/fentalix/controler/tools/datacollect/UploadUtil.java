/*
 * Sends a file as a UTF-8 plain-text POST body and reports the outcome to the listener. The result
 * is SUCCESS only when the server answers HTTP 200 and ResponseParse judges the reply OK; a
 * non-200 answer or any exception gives FAILED. The connection is disconnected first, and then the
 * listener is called once on the caller's thread.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class UploadUtil {

    /**
     * 把事件文件POST到url，按服务器的应答通知listener成功或失败（调用者已在子线程中）
     */
    static void uploadFile(Context context, File file, String url, EventUploader.EventUploadListener listener) {
        // The listener receives a newly constructed Event, which is not filled from the file.
        Event event = new Event();
        int result = EventUploader.EventUploadListener.FAILED;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            // For any status other than 200 the reply body is not read, and the result stays
            // FAILED.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream reply = conn.getInputStream();
                if (new ResponseParse().parseRespByFileReq(reply).isOK()) {
                    result = EventUploader.EventUploadListener.SUCCESS;
                }
                reply.close();
            }
        } catch (Exception e) {
            // The exception is only printed, so control still reaches the listener call below with
            // FAILED.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        listener.onEventUploadOver(result, event);
    }
}
