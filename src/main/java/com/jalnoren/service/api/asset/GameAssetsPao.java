/*
 * Gives callers an IGameAssets that is never null. get() looks up the plugin under the GameAssets
 * route on every call, with no caching. When that lookup yields null, it hands back a new
 * DefaultGameAssets whose methods do nothing and report nothing as installed or supported.
 */
package com.jalnoren.service.api.asset;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.asset.bean.BundleDownloadInfo;

import java.util.List;

public class GameAssetsPao {
    private GameAssetsPao() {
    }

    @NonNull
    public static IGameAssets get() {
        IGameAssets pluginInterface = (IGameAssets) ARouteModuleManager.get().getPlugin("/Plugin_GameAssets/GameAssets");
        return pluginInterface == null ? new DefaultGameAssets() : pluginInterface;
    }

    /**
     * A fallback with no state. The task methods and getAssetPath return null, so callers of
     * download or checkKeyList must still null-check the task.
     */
    static class DefaultGameAssets implements IGameAssets {


        @NonNull
        @Override
        public BundleDownloadInfo getDownloadInfo(String key) {
            // This keeps the @NonNull promise. The new info has state 0 (UNDOWNLOAD), so
            // isInDownload() on it returns true and isFinish() false.
            return new BundleDownloadInfo();
        }

        @Override
        public void cancel(String key) {

        }

        @Override
        public IGameAssetsTask checkKeyList(List<String> keys) {
            return null;
        }

        @Override
        public IGameAssetsTask download(String key) {
            return null;
        }

        @Override
        public String getAssetPath(String key) {
            return null;
        }

        @Override
        public boolean isInstall(String key) {
            return false;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public void pause(String key) {

        }

        @Override
        public void remove(String key) {

        }

        @Override
        public void setOnStateUpdateListener(OnStateUpdateListener l) {

        }
    }
}
