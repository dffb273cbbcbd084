/*
 * Stand-in for the Play licensing library's AESObfuscator (not served by Maven Central): takes the
 * same arguments and does nothing with them, since the stand-in checker stores and checks nothing.
 * deviceId may be null.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
