/*
 * Holds one final message string, as a separate type from EventBean for EventBus dispatch.
 */
package com.bradevik.oil.evenbus;

public class EventBeanCode {
    public EventBeanCode(String msg) {
        super();
        mMsg = msg;
    }

    public final String mMsg;

    public String getMsg() {
        return mMsg;
    }
}
