/*
 * Contract for the Bugly route plugin: tagged logging, posting caught Throwables, and
 * Context-taking setters for user data, scene tag and user id.
 */
package com.jalnoren.service.api.bugly;

import android.content.Context;

public interface IBugly {
    /**
     * bugly节点输出
     *
     */
    void logI(String TAG, String log);

    /**
     * bugly上传异常到服务器的方法
     *
     */
    void postCatchedException(Throwable e);


    void putUserData(Context context, String key, String value);

    /**
     * bugly设置用户场景tag
     *
     */
    void setUserSceneTag(Context context, int sceneTag);

    void setUserId(Context context, String id);
}
