package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which is not served here; Fabric only logs it.
 */
public class Crashlytics {
    @Override
    public String toString() {
        return "Crashlytics";
    }
}
