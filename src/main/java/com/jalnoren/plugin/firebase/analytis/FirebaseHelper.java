/*
 * Declares an empty public class that has no fields or methods.
 */
package com.jalnoren.plugin.firebase.analytis;

public class FirebaseHelper {
}
