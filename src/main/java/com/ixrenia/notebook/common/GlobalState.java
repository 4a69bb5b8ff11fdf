/*
 * Holds process-wide mutable state as public static fields with no synchronization; each starts as
 * null or 0, so readers must cope with the unset values.
 */
package com.ixrenia.notebook.common;

import com.ixrenia.notebook.model.History;
import com.ixrenia.notebook.model.InnerController;
import com.ixrenia.notebook.model.MiDeepLink;
import com.ixrenia.notebook.model.UserProperty;

import java.util.List;

public class GlobalState {
    public static UserProperty userProperty = null;
    public static List<History> historyList = null;
    public static MiDeepLink deepLink = null;
    public static InnerController innerController = null;
    public static int pendingCount = 0;
}
