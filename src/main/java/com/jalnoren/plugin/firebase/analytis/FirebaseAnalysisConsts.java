/*
 * Declares an empty final class that has no members.
 */
package com.jalnoren.plugin.firebase.analytis;

public final class FirebaseAnalysisConsts {
}
