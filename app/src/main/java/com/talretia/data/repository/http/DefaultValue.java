package com.talretia.data.repository.http;

import com.talretia.framework.R;

/**
 * Placeholder images shown while a remote image loads or when it fails.
 */
public class DefaultValue {

    public static final int HEAD = R.drawable.default_head;
    public static final int ICON = R.drawable.default_icon;
    public static final int BACKGROUND = R.drawable.default_background;
}
