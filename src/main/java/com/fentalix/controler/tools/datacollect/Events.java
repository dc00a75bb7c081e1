/*
 * In-memory list of pending events, loaded from EventDB at construction and written back in full
 * after each change. The mutators are synchronized, so appends from the worker thread and removals
 * or clears from upload callbacks do not interleave.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class Events {
    private EventDB mDb = new EventDB();
    private ArrayList<Event> mUnUploadedEvents;

    public Events(Context context) {
        mUnUploadedEvents = mDb.loadUnUploadedEvent(context);
    }

    protected synchronized void addUnUploadedEvent(Context context, Event event) {
        mUnUploadedEvents.add(event);
        mDb.updateUnUploadedEvent(context, mUnUploadedEvents);
    }

    protected synchronized void removeUnUploadedEvent(Context context, Event event) {
        // Removes the first event equal by id and name; the file is rewritten only if one was
        // found.
        boolean removed = mUnUploadedEvents.remove(event);
        if (removed) {
            mDb.updateUnUploadedEvent(context, mUnUploadedEvents);
        }
    }

    protected boolean isMeetUpload(Context context) {
        return mDb.isMeetUpload(context);
    }

    protected File getUploadEventFile(Context context) {
        return mDb.getUploadFile(context);
    }

    protected synchronized void clear(Context context) {
        mUnUploadedEvents.clear();
        mDb.clear(context);
    }
}
