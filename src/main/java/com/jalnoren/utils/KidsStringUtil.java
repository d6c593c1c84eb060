/*
 * Static string helpers that check input, parse numbers with a fallback of 0, mask emails and
 * phone numbers, and count width with characters outside 0..255 weighing 2. No state is kept, and
 * each method works on its argument alone. Most methods use the argument directly, so null or
 * empty input can throw where noted.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 字符串工具集合
 */

public class KidsStringUtil {


    /**
     * 检测第一个字符是否为英文字符（字母）
     *
     * @param str
     * @return
     */
    public static boolean checkFirstChar(String str) {
        // Only ASCII letters pass. An empty string makes charAt(0) throw.
        char c = str.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否包含特殊符号
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Scans UTF-16 units. A high surrogate (0xD800–0xDBFF) that has a following unit is
        // combined into a code point: 0xD83D followed by 0xDE00 gives 0x3D*0x400 + 0x200 + 0x10000
        // = 0x1F600, which lies in the checked range. The low surrogate is then visited on its own
        // in the else branch, where none of the listed ranges match it.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (0xD800 <= codePoint && codePoint <= 0xDBFF) {
                if (i + 1 < len) {
                    char H = codePoint;
                    char L = source.charAt(i + 1);
                    int codePoint2 = (H - 0xD800) * 0x400 + (L - 0xDC00) + 0x10000;
                    if (0x1D000 <= codePoint2 && codePoint2 <= 0x1F77F) {
                        return true;
                    }
                }
            } else {
                // 杂七杂八的东西
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263B) {
                    return true;
                } else if (0x2b05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030 || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                }
                // Any unit followed by 0x20E3 counts, whatever that unit is.
                if (source.length() > 1) {
                    if (i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) { // 键盘符号
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param num 需要转换的string数字
     * @return 出现异常则返回0
     * @Description 转化字符串为整型
     */
    public static int coverToInt(String num) {
        // A null string also throws NumberFormatException, so null and overflowing input such as
        // "2147483648" both give 0.
        int result = 0;
        try {
            result = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param num 需要转换的string数字
     * @return 出现异常则返回0
     * @Description 转化字符串为长整型
     */
    public static long coverToLong(String num) {
        // Values beyond the long range, and null, give 0.
        long result = 0;
        try {
            result = Long.parseLong(num);
        } catch (NumberFormatException e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param string 需要判断的字符串
     * @return 若该字符中的字符全为数字则返回true，否则返回false
     * @Description 判断该字符串是否全为数字
     */
    public static boolean isNumeric(String string) {
        // Walks from the end, and an empty string returns true. Character.isDigit also accepts
        // non-ASCII digits, such as full-width ones.
        int length = string.length();
        while (--length >= 0) {
            if (!Character.isDigit(string.charAt(length))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param email 需要将邮箱脱敏的邮箱
     * @return 出现异常则返回原字符串
     * @Description 邮箱脱敏
     */
    public static String desensitizeEmail(String email) {
        // Null and empty input both give "" rather than the input.
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        if (email.contains("@")) {
            // split drops trailing empty parts, so "a@" gives one part and comes back unchanged,
            // as does any text with more than one @. Examples: "@x" gives "****@x", "ab@x" gives
            // "a****@x", and "alice@x" gives "a****e@x".
            String[] emailSplit = email.split("@");
            if (emailSplit.length == 2) {
                String userName = emailSplit[0];
                String symbol = emailSplit[1];
                if (userName.length() <= 1) {
                    return String.format(Locale.US, "%s@%s", "****", symbol);
                } else if (userName.length() == 2) {
                    return String.format(Locale.US, "%s@%s", userName.substring(0, 1) + "****", symbol);
                } else {
                    return String.format(Locale.US, "%s@%s", userName.substring(0, 1) + "****" + userName.substring(userName.length() - 1), symbol);
                }
            }
        }

        return email;
    }


    /**
     * @param inputString 混合汉字的字符串
     * @return 所占的下标
     * @Description 获取在英文和汉字所占的下标
     */
    public static int getCodePointAt(String inputString, int byteCount) {
        // Code points 0..255 weigh 1 and all others weigh 2. Returns the char index where the
        // running weight first reaches byteCount, e.g. "a中b" with byteCount 3 gives 1. If that is
        // never reached, it returns the string's length.
        int strByteCount = 0;
        // i advances one char at a time, so a character outside the BMP is counted at both of its
        // halves and weighs 4. For a non-empty string, a byteCount of 0 or less returns 0.
        for (int i = 0; i < inputString.length(); i++) {
            int codePoint = Character.codePointAt(inputString, i);
            if (codePoint >= 0 && codePoint <= 255) {
                strByteCount += 1;
            } else {
                strByteCount += 2;
            }
            if (strByteCount >= byteCount) {
                return i;
            }
        }
        return inputString.length();
    }

    /**
     * @param inputString 混合汉字的字符串
     * @return 混合汉字的字符串长度
     * @Description 获取英文和汉字混合的字符串长度
     */
    public static int getStringCount(String inputString) {
        // Uses the same weights as getCodePointAt; for example, "a中b" totals 4.
        int strBytesCount = 0;
        for (int i = 0; i < inputString.length(); i++) {
            int codePoint = Character.codePointAt(inputString, i);
            if (codePoint >= 0 && codePoint <= 255) {
                strBytesCount += 1;
            } else {
                strBytesCount += 2;
            }
        }
        return strBytesCount;
    }

    /**
     * 是否包含中文
     *
     * @param str
     * @return true：包含中文 false：没有中文
     */
    public static boolean isContainChinese(String str) {

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Matches any single character in U+4E00–U+9FA5, and one match is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * 将手机号，中间4位隐藏
     *
     * @param s
     * @return
     */
    public static String getPhoneHide(String s) {
        // Keeps the first 3 characters and everything from index 7 on, and masks indexes 3 to 6:
        // "12345678" becomes "123****8". A string of 7 characters or fewer comes back unchanged.
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > 7) {
                s = s.substring(0, 3) + "****" + s.substring(7);
            }
        }
        return s;
    }

    public static String emptyIfNull(@Nullable String str) {
        return str == null ? "" : str;
    }

}
