/*
 * Constants for local-push routing: a base route on the jalnoren scheme, parameter keys for
 * source, theme id and drawing id, and the fixed source value.
 */
package com.jalnoren.utils.scheme;

public interface PushSchemeConst {

    String PUSH_TEMPLATE = "jalnoren://princess/openMain";
    /**
     * from
     */
    String PUSH_PARAM_FROM_KEY = "from";
    String PUSH_PARAM_FROM_VALUE = "本地推送";

    /**
     * 主题id
     */
    String PUSH_PARAM_THEME_KEY = "themeId";

    /**
     * 作品id
     */
    String PUSH_PARAM_DRAW_KEY = "drawId";
}
