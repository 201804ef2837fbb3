/*
 * Carries one final message string; Ebus2 posts it on EventBus.
 */
package com.bradevik.oil.evenbus;

public class EventBean {
    public EventBean(String msg) {
        super();
        mMsg = msg;
    }

    public final String mMsg;

    public String getMsg() {
        return mMsg;
    }
}
