/*
 * Stand-in for the Play licensing library's Policy (not served by Maven Central): only the reason
 * code that the refusing LicenseChecker stand-in gives.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
