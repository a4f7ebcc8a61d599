// Stand-in for Umeng push's UMessage (com.umeng.message.entity), written from the app's calls.
package com.umeng.message.entity;

/** A push message; {@code after_open} says what a click does, {@code custom} carries the app's own payload. */
public class UMessage {
    /** Click opens the app. */
    public static final String NOTIFICATION_GO_APP = "go_app";
    /** Click hands {@link #custom} to the click handler's dealWithCustomAction. */
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String title;
    public String text;
    public String after_open = NOTIFICATION_GO_APP;
    public String custom;
}
