/*
 * Holds a logout result: msg, an int code and a boolean data flag.
 */
package com.talvenex.sunshine.bean;

public class LogoutBean {

    public String msg;
    public boolean data;
    public int code;
}
