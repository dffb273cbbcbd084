/*
 * Stand-in for the Play licensing library's LicenseChecker (not served by Maven Central). The
 * real one asks the Play Store's licensing service, which no machine here has, so this one always
 * refuses: checkAccess answers dontAllow(Policy.NOT_LICENSED), and nothing makes it allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
