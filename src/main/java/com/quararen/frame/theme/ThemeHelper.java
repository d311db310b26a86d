package com.quararen.frame.theme;

import com.quararen.ut.AppCache;

/** Finds a style resource by its name. */
public class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    /** The style id of {@code name} in {@code packageName}, 0 when there is none. */
    public int getTheme(String name, String packageName) {
        if (name == null || packageName == null) {
            return 0;
        }
        return AppCache.getContext().getResources().getIdentifier(name, "style", packageName);
    }
}
