// Stand-in for the ByteDance ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /** Placeholder ads open nothing: they are never download ads. */
    static final int INTERACTION_TYPE_PLACEHOLDER = 2;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
