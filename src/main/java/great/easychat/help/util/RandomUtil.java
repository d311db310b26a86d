/*
 * Generates random strings and numbers with java.util.Random: four-character codes from letters
 * and digits, integers bounded above or within a range, runs of upper- or lower-case letters, pure
 * digit strings, letter/digit mixes and colon-separated MAC-style addresses. Each method is static
 * and self-contained with no shared state. Letters come from adding an offset to the character
 * code 65 ('A') or 97 ('a'). getRandomMac is the only method that calls another one here, taking
 * each byte from getNum(256).
 */
package great.easychat.help.util;

import java.util.Random;

public class RandomUtil {



    //数字和大小写字母
    public static String getCode() {
        // Always four characters, each picked independently from the 62-character alphabet below,
        // so repeats are possible, for example "aA0a".
        StringBuilder code = new StringBuilder(4);
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 4; i++) {
            // The bound 62 equals the alphabet length, so indexes 0 to 61 reach every character;
            // if the alphabet changes, this bound must change with it.
            char key = chars.charAt(new Random().nextInt(62));
            code.append(key);
        }
        String result = code.toString();
        // Every generated code is written to the debug log before it is returned.
        DebugLog.d("随机码--> " + result);
        return result;
    }

    /**
     * 到MAX
     *
     * @param max
     * @return
     */
    public static int getNum(int max) {
        int num = 0;
        // A max of zero or less returns 0 and never calls nextInt, which would throw; otherwise
        // the result lies in 0 to max-1, so getNum(256) gives 0 to 255.
        if (max > 0) {
            num = new Random().nextInt(max);
        }

        return num;
    }

    public static int getNum(int min, int max) {
        int num = 0;
        // Returns a value from min up to max-1, so getNum(3, 7) gives 3, 4, 5 or 6; when max is
        // not greater than min the result is 0 even if min is not 0.
        if (max > min) {
            // max - min is computed in int, so a span wider than Integer.MAX_VALUE, such as min =
            // Integer.MIN_VALUE and max = 1, wraps negative and nextInt throws
            // IllegalArgumentException.
            num = new Random().nextInt(max - min) + min;
        }

        return num;
    }

    /**
     * 大写字母表
     *
     * @return
     */
    public static String getLargeLetter() {
        Random random = new Random();
        // nextInt(26) gives 0 to 25, so the code falls in 65 to 90, which is 'A' to 'Z'.
        int letterCode = random.nextInt(26) + 65;
        char ch = (char) letterCode;
        return String.valueOf(ch);
    }

    /**
     * 大写字母表
     *
     * @return
     */
    public static String getLargeLetter(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        // A num of zero or less skips the loop and returns an empty string.
        for (int i = 0; i < num; i++) {
            int letterCode = random.nextInt(26) + 65;
            stringBuffer.append((char) letterCode);
        }

        return stringBuffer.toString();
    }

    /**
     * 小写字母表
     *
     * @return
     */
    public static String getSmallLetter() {
        Random random = new Random();
        // 97 plus 0 to 25 covers 'a' to 'z'.
        int letterCode = random.nextInt(26) + 97;
        char ch = (char) letterCode;
        return String.valueOf(ch);
    }

    /**
     * 小写字母表
     *
     * @return
     */
    public static String getSmallLetter(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            int letterCode = random.nextInt(26) + 97;
            stringBuffer.append((char) letterCode);
        }

        return stringBuffer.toString();
    }

    /**
     * 产生随机的mac地址
     *
     * @return
     */
    public static String getRandomMac() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            // %02x pads each byte to two lower-case hex digits, so 10 becomes "0a"; with a colon
            // after each of the first five bytes, the result is always 17 characters, such as
            // "3f:0a:b2:00:7c:e1".
            stringBuffer.append(String.format("%02x", getNum(256)));
            if (i != 5) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString();
    }

    public static String getNumSmallLetter(int num) {

        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            // Each position is a letter or a digit with equal odds, not weighted by the sizes of
            // the two pools. A digit is appended as an int from 0 to 9, so it is always one
            // character.
            int choice = random.nextInt(2);
            if (choice % 2 == 0) {
                int letterCode = random.nextInt(26) + 97;
                stringBuffer.append((char) letterCode);
            } else {
                stringBuffer.append(random.nextInt(10));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 产生固定位数的数字字符串
     *
     * @param num
     * @return
     */
    public static String getNumSize(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            // Leading zeros are kept, so getNumSize(4) can return "0071".
            stringBuffer.append(random.nextInt(10));
        }
        return stringBuffer.toString();
    }

    /**
     * 生成数字、大写字母混合随机数
     *
     * @param num 生成几位
     * @return
     */
    public static String getNumLargeLetter(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            int choice = random.nextInt(2);
            if (choice % 2 == 0) {
                int letterCode = random.nextInt(26) + 65;
                stringBuffer.append((char) letterCode);
            } else {
                stringBuffer.append(random.nextInt(10));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 生成数字大小写字母混合随机数
     *
     * @param num 生成几位
     * @return
     */
    public static String getNumLargeSmallLetter(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            int choice = random.nextInt(2);
            if (choice % 2 == 0) {
                // Inside the letter branch a second coin picks the case, so each position is upper
                // case with 1/4 odds, lower case with 1/4 and a digit with 1/2.
                int caseChoice = random.nextInt(2);
                if (caseChoice % 2 == 0) {
                    int letterCode = random.nextInt(26) + 65;
                    stringBuffer.append((char) letterCode);
                } else {
                    int letterCode = random.nextInt(26) + 97;
                    stringBuffer.append((char) letterCode);
                }
            } else {
                stringBuffer.append(random.nextInt(10));
            }
        }
        return stringBuffer.toString();
    }

}
