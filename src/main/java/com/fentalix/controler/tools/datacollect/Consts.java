/*
 * Holds the shared session id that the upload code compares with the placeholder id.
 */
package com.fentalix.controler.tools.datacollect;

class Consts {
    static protected String SESSION_ID = Event.TEMP_ID;// 未获得会话id时为占位值
}
