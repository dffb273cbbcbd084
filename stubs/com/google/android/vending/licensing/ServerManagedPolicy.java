/*
 * Stand-in for the Play licensing library's ServerManagedPolicy (not served by Maven Central):
 * takes the same arguments and keeps nothing, since the stand-in checker always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
