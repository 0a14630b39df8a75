/*
 * Carries a message and an optional content string set only at construction; the one-argument
 * constructor leaves content null.
 */
package com.syriria.fenqi.event;

public class FirstEvent {
    private String mMsg;
    private String mContent;

    public FirstEvent(String msg) {
        mMsg = msg;

    }
    public FirstEvent(String msg,String content) {
        mMsg = msg;
        mContent = content;

    }

    public String getContent(){
        return mContent;
    }

    public String getMsg() {
        return mMsg;
    }
}
