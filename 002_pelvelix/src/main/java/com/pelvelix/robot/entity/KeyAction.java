/*
 * Holds one key's settings: the key itself, a reactive message and a callback URI.
 */
package com.pelvelix.robot.entity;

/**
 * Jackson builds these from the keyActionMap JSON through the implicit no-arg constructor and the
 * setters.
 */
public class KeyAction {
    private String key;
    private String reactiveMsg;
    private String callbackUri;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getReactiveMsg() {
        return reactiveMsg;
    }

    public void setReactiveMsg(String reactiveMsg) {
        this.reactiveMsg = reactiveMsg;
    }

    public String getCallbackUri() {
        return callbackUri;
    }

    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }
}
