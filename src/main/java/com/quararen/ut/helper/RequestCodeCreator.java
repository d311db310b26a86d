package com.quararen.ut.helper;

/**
 *  requestCode 生成器
 *
 */
public class RequestCodeCreator {
    /**
     * Activity request code
     */
    private static final int ACTIVITY_REQUEST_CODE_BASE = 12312;
    /**
     * Activity request code 最小值
     */
    private static final int ACTIVITY_REQUEST_CODE_MIN = 0;
    /**
     * Activity request code 最大值
     */
    private static final int ACTIVITY_REQUEST_CODE_MAX = 32121;

    private static int sActivityRequestCode = ACTIVITY_REQUEST_CODE_BASE;

    private RequestCodeCreator() {
    }

    /**
     * 生成一个ID，达到最大值后从初始值重新开始
     *
     * @return 生成的 request code
     */
    public synchronized static int generate() {
        // Returns the value before incrementing; once the counter reaches 32121 it resets to
        // 12312, so codes stay within 12312..32120.
        int currId = sActivityRequestCode++;
        if (ACTIVITY_REQUEST_CODE_MAX == sActivityRequestCode) {
            sActivityRequestCode = ACTIVITY_REQUEST_CODE_BASE;
        }
        return currId;
    }
}
