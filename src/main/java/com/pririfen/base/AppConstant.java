/*
 * Holds app-wide feature switches as compile-time constants that other code reads.
 */
package com.pririfen.base;

public class AppConstant {
    // Sets up Bugly's crash report when the permission flow ends.
    public static final boolean USE_BUGLY = true;
}
