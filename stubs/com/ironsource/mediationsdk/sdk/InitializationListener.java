// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.sdk.InitializationListener): init completion callback.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
