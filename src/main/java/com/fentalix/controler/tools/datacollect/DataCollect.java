/*
 * Singleton front end that records named events into a pending store and uploads them. Regular
 * events are stamped on the caller's thread and appended on a single worker thread. The start
 * event is instead sent at once as a URL request. Batched file uploads run from a ten-minute timer
 * thread, from network broadcasts and from forceUpload, and each first resends start while the
 * session id is still the placeholder. A successful URL upload removes one matching event; a
 * successful file upload clears the whole store.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.os.SystemClock;

import com.fentalix.controler.tools.extend.ConnectionCheck;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DataCollect {
    public static final String EVENT_START = "start";

    private static DataCollect mInstance;
    private Events mEvents;
    private Context mContext;
    private EventUploader mEventUploader;
    private SimpleDateFormat mDateFormat;
    private ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    private EventUploader.EventUploadListener mUrlEventUploadListener;
    private EventUploader.EventUploadListener mFileEventUploadListener;

    private DataCollect(Context context) {
        mContext = context;
        mEvents = new Events(context);
        mEventUploader = new EventUploader(context);
        mDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        Thread uploadTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // 600000 ms is ten minutes; the first check also waits this long, so the
                    // listeners assigned below are set well before it.
                    SystemClock.sleep(600000L);
                    if (matchUploadCondition() && ConnectionCheck.checkNet(mContext)) {
                        checkAndInitSessionId();
                        mEventUploader.upFile(mContext, mEvents.getUploadEventFile(mContext), mFileEventUploadListener);
                    }
                }
            }
        });
        uploadTimer.setName("DataCollect-上传监听");
        uploadTimer.start();

        mUrlEventUploadListener = new EventUploader.EventUploadListener() {
            @Override
            public void onEventUploadOver(int result, Event event) {
                // Drops only the stored event equal to this one by id and name; the start event
                // sent by onStart is never added to the list, so this usually finds nothing.
                if (result == SUCCESS) {
                    mEvents.removeUnUploadedEvent(mContext, event);
                }
            }
        };
        mFileEventUploadListener = new EventUploader.EventUploadListener() {
            @Override
            public void onEventUploadOver(int result, Event event) {
                if (result == SUCCESS) {
                    mEvents.clear(mContext);
                }
            }
        };
    }

    /**
     * Created on the first call and kept for the process; context arguments of later calls are
     * ignored.
     */
    public static DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect(context);
        }
        return mInstance;
    }

    public void onStart() {
        if (ConnectionCheck.checkNet(mContext)) {
            // The start event carries a null value and goes straight to the server instead of into
            // the pending file.
            final Event event = supplyEvent(EVENT_START, null);
            event.setPostType(Event.POST_URL);
            mEventUploader.upUrl(mContext, event, mUrlEventUploadListener);
        }
    }

    public void onEvent(String eventName) {
        checkAndInitSessionId();
        final Event event = supplyEvent(eventName, "");
        mScheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mEvents.addUnUploadedEvent(mContext, event);
            }
        });
    }

    /**
     * param must not contain commas or line breaks, because stored lines are split on them when
     * reloaded.
     */
    public void onEvent(String eventName, String param) {
        checkAndInitSessionId();
        final Event event = supplyEvent(eventName, param);
        mScheduledExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mEvents.addUnUploadedEvent(mContext, event);
            }
        });
    }

    /**
     * The id is left at the placeholder; upFile swaps in the real session id just before the file
     * is sent.
     */
    private Event supplyEvent(String eventName, String param) {
        Event event = new Event();
        event.setName(eventName);
        event.setValue(param);
        event.setTime(mDateFormat.format(new Date()));
        return event;
    }

    /**
     * Called by the receiver after it has checked the network, so only the age and size condition
     * is tested here.
     */
    protected void onNetConnected() {
        if (matchUploadCondition()) {
            checkAndInitSessionId();
            mEventUploader.upFile(mContext, mEvents.getUploadEventFile(mContext), mFileEventUploadListener);
        }
    }

    /**
     * Every upload path calls this first, so while no session id is known each of them triggers
     * another start request, which itself needs the network.
     */
    private void checkAndInitSessionId() {
        if (Consts.SESSION_ID.equals(Event.TEMP_ID)) {
            // 尚未获得会话id，重新发送start事件
            onStart();
        }
    }

    /**
     * Skips the age and size condition; needs only a network connection.
     */
    public void forceUpload(){
        if (ConnectionCheck.checkNet(mContext)) {
            checkAndInitSessionId();
            mEventUploader.upFile(mContext, mEvents.getUploadEventFile(mContext), mFileEventUploadListener);
        }
    }
    
    private boolean matchUploadCondition() {
        return mEvents.isMeetUpload(mContext);
    }
}
