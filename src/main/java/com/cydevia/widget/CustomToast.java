package com.cydevia.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Only passes the context to Toast; nothing else is added.
 */
public class CustomToast extends Toast {
    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public CustomToast(Context context) {
        super(context);
    }
}
