// Stands in for the YouTu face SDK's tool class (com.tencent.youtu.ytcommon.tools.YTUtils): the
// stand-in SDK is plain Java, so there is no native library to load; the names asked for are kept.
package com.tencent.youtu.ytcommon.tools;

import java.util.ArrayList;
import java.util.List;

public class YTUtils {
    private static final List<String> sLoaded = new ArrayList<>();

    public static synchronized void loadLibrary(String name) {
        if (!sLoaded.contains(name)) {
            sLoaded.add(name);
        }
    }
}
