/*
 * Sends collected events to the server in two ways. upUrl puts a single event into the query
 * string of a task queued with the download center, and the result comes back through
 * onDownloadOver to the most recently given listener. upFile posts the whole pending file from a
 * new thread, first replacing the placeholder id in it with the session id, or reporting failure
 * when no session id exists yet.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.File;
import java.io.InputStream;

class EventUploader implements DownloadListener {
    public interface EventUploadListener {
        int SUCCESS = 0;// 上传成功，db中对应的该节点可以删除了
        int FAILED = 1;// 上传错误，无论什么问题，db中该节点仍旧保存
        public void onEventUploadOver(int result, Event event);
    }

    /**
     * Server host comes from the fentalix.server system property, with a built-in default.
     */
    private final String POST_URL_URL_PRE = "http://" + System.getProperty("fentalix.server", "203.0.113.10") + "/DataCollect/dataCollect.html?";
    /**
     * Not final: the constructor appends template and market parameters to it.
     */
    private String POST_URL_URL_FILE = "http://" + System.getProperty("fentalix.server", "203.0.113.10") + "/DataCollect/dataFileUpload.html?";

    /**
     * One field shared by every upUrl call; each call overwrites it, so a result is reported to
     * the listener of the latest call.
     */
    private EventUploadListener mEventUploadListener;

    public EventUploader(Context context) {
        super();
        // 添加模板和渠道信息
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            TemplateInfo templateInfo = new TemplateInfo();
            // For a template name T and market M the file URL ends with
            // dataFileUpload.html?template=T&market=M&; if the package lookup fails it keeps only
            // the base.
            POST_URL_URL_FILE += "template=" + templateInfo.getTemplateName(appInfo) + "&";
            POST_URL_URL_FILE += "market=" + templateInfo.getTemplateMarket(appInfo) + "&";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void upUrl(Context context, Event event, EventUploadListener eventUploadListener) {
        mEventUploadListener = eventUploadListener;
        // Builds base plus event=<name>&time=<time>, then adds the getExrtaData text for start
        // events and the getImeiFeild text for any other event.
        String url = POST_URL_URL_PRE + event.toString();
        if (DataCollect.EVENT_START.equals(event.getName())) {
            url += new ExtraData(context).getExrtaData();
        } else {
            url += new ExtraData(context).getImeiFeild();
        }
        DownloadTask dTask = new DownloadTask();
        // The event rides on the task's id so onDownloadOver can hand it back to the listener.
        dTask.mId = event;
        dTask.mIsSimple = true;
        dTask.mUrl = url;
        dTask.mPriority = 0;
        dTask.mTag = "event_upload";
        dTask.mTimeout = 10000L;
        DownloadCenter.getInstance().start(dTask, this);
    }

    protected void upFile(final Context context, final File file, final EventUploadListener listener) {
        final Thread uploadFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String content = FileUtils.getStringFromFile(file.toString());
                // Null content ends the thread without calling the listener.
                if (content != null) {
                    // With a known session id, every placeholder in the file is replaced and the
                    // file is rewritten before upload.
                    if (!Event.TEMP_ID.equals(Consts.SESSION_ID)) {
                        // 如果当前拿到了sessionId，则修改文件中每条数据的id
                        content = content.replaceAll(Event.TEMP_ID, Consts.SESSION_ID);
                        FileUtils.saveStringToFile(file.toString(), content, false);
                    } else if (content.contains(Event.TEMP_ID)) {
                        // 当前未获得id，且本地记录中有temp数据，则退出
                        Event event = new Event();
                        event.setPostType(Event.POST_URL);
                        // Placeholder lines cannot be sent yet; FAILED makes the file listener
                        // leave the file for a later try.
                        listener.onEventUploadOver(EventUploadListener.FAILED, event);
                        return;
                    }
                    // Also reached without a session id when the file holds no placeholder at all.
                    UploadUtil.uploadFile(context, file, POST_URL_URL_FILE, listener);
                }
            }
        });
        uploadFileThread.start();
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadRefresh(DownloadTask task, int length) {
    }

    @Override
    public void onDownloadPause(DownloadTask task) {
    }

    @Override
    public void onDownloadOver(int result, DownloadTask task, InputStream in) {
        // Only a successful download is parsed; other results and parse exceptions reach no
        // listener.
        if (result == DownloadCenter.RESULT_SUCCESS) {
            try {
                ResponseParse.ResponseMsg msg = new ResponseParse().parseRespByParamReq(in);
                if (msg.isOK()) {
                    Event event = (Event) task.mId;
                    if (mEventUploadListener != null) {
                        mEventUploadListener.onEventUploadOver(EventUploadListener.SUCCESS, event);
                    }
                } else {
                    if (mEventUploadListener != null) {
                        mEventUploadListener.onEventUploadOver(EventUploadListener.FAILED, (Event) task.mId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
