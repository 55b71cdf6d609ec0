// Stand-in for the bot-protection SDK's operation type (com.distil.protection is not served
// here): makes a value or throws E.
package com.distil.protection.functional;

public interface registerForContextMenu<T, E extends Throwable> {
    T BuildConfig() throws E;
}
