/*
 * Reports bundle asset availability; isAvailable returns true for any argument, including null.
 */
package com.jalnoren.service.api.asset;

public final class GameAssetsChecker {
    public static boolean isAvailable(IGameAssets gameAssets){
        return true;
    }
}
