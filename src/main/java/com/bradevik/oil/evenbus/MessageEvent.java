/*
 * Event object holding one final message string, set once by its constructor.
 */
package com.bradevik.oil.evenbus;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;//传递一个字符串
    }
}
