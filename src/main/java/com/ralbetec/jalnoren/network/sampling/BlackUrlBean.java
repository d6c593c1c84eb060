/*
 * Describes one URL to block as a pattern string plus a compare mode. Callers create it through
 * the factories, which fix the mode, and then test candidate URLs with isMatch, which applies an
 * equality, substring or prefix comparison.
 */
package com.ralbetec.jalnoren.network.sampling;

/**
 * <p>
 * 屏蔽链接
 */
public class BlackUrlBean {

    private static final int METHOD_EQUAL = 1;
    private static final int METHOD_CONTAIN = 2;
    private static final int METHOD_START_WITH = 3;

    private String urlParam;
    private int compareMethod;

    private BlackUrlBean() {}

    /**
     * This is public, so any int can be passed as the mode; a value other than the three constants
     * makes isMatch return false for every URL.
     */
    public static BlackUrlBean build(String urlParam, int compareMethod) {
        BlackUrlBean blackUrlBean = new BlackUrlBean();
        blackUrlBean.urlParam = urlParam;
        blackUrlBean.compareMethod = compareMethod;
        return blackUrlBean;
    }

    /**
     * 包含指定的参数
     */
    public static BlackUrlBean contains(String urlParam) {
        return build(urlParam, METHOD_CONTAIN);
    }

    /**
     * 就是指定的参数
     */
    public static BlackUrlBean equal(String urlParam) {
        return build(urlParam, METHOD_EQUAL);
    }

    /**
     * 开始处包含指定的参数
     */
    public static BlackUrlBean startWith(String urlParam) {
        return build(urlParam, METHOD_START_WITH);
    }

    /**
     * For example, startWith("/api") matches "/api/user", while equal("/api") does not.
     */
    public boolean isMatch(String url) {
        boolean result = false;
        switch (compareMethod) {
            case METHOD_EQUAL:
                result = url.equals(urlParam);
                break;
            case METHOD_CONTAIN:
                result = url.contains(urlParam);
                break;
            case METHOD_START_WITH:
                result = url.startsWith(urlParam);
                break;
        }
        return result;
    }
}
