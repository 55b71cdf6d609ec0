/*
 * Stateless static accessors behind this package's mappers and suppliers: they read package
 * fields, test a file, fingerprint a signature and read ProbeContext values. Each returns Object,
 * so primitive results come back boxed, such as lastUpdateTime as a Long and exists as a Boolean.
 */
package app.tango.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Pair;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The values the environment mappers and suppliers read: package details, files, signatures and
 * probe context values.
 */
final class EnvironmentProbe {

    private EnvironmentProbe() {
    }

    // The application's installed package file, handed to the given mapper.
    static Object access$48500(ApplicationInfo applicationInfo, com.distil.protection.functional.setVerticalScrollbarTrackDrawable mapper) {
        return mapper.BuildConfig(new File(applicationInfo.sourceDir));
    }

    /**
     * The package readers don't check for null, so a null PackageInfo throws NullPointerException.
     */
    static Object access$48300(PackageInfo packageInfo) {
        return packageInfo.packageName;
    }

    static Object access$48700(PackageInfo packageInfo) {
        return packageInfo.versionName;
    }

    static Object access$48800(PackageInfo packageInfo) {
        return packageInfo.lastUpdateTime;
    }

    static Object access$48900(PackageInfo packageInfo) {
        return packageInfo.firstInstallTime;
    }

    // Whether the file is there.
    static Object access$47600(File file) {
        return file.exists();
    }

    // The signature's SHA-256 fingerprint, as lower-case hex.
    static Object access$47800(Signature signature) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two hex digits, giving 64 characters; %02x treats a byte as
            // unsigned, so -1 gives "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    static Object access$34400(ProbeContext context) {
        return context.value;
    }

    // The context's value, or the delegate's when the context has none.
    static Object access$46700(ProbeContext context, com.distil.protection.functional.ProtectionException delegate) {
        // The delegate runs only when the context value is null; a context holding "a" returns "a"
        // without calling the delegate.
        return context.value != null ? context.value : delegate.Protection();
    }

    // The context's value paired with the delegate's.
    static Object access$35200(ProbeContext context, com.distil.protection.functional.ProtectionException delegate) {
        // Here the delegate always runs, and a null context value stays as the pair's first
        // element.
        return Pair.create(context.value, delegate.Protection());
    }
}
