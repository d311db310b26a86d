// Stand-in for the ByteDance ad SDK's dislike reasons (com.bytedance.sdk.openadsdk.DislikeInfo).
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public class DislikeInfo {
    private final List<String> filterWords = Arrays.asList("不感兴趣", "内容重复");

    public List<String> getFilterWords() {
        return filterWords;
    }
}
