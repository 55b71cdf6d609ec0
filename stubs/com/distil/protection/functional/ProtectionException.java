// Stand-in for the bot-protection SDK's supplier type (com.distil.protection is not served here):
// hands out one value each call.
package com.distil.protection.functional;

public interface ProtectionException<T> {
    T Protection();
}
