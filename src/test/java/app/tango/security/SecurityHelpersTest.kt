/*
 * Checks the security helpers under Robolectric: the stack-trace collector, the way
 * MenuInvoker.dispatch passes on or wraps what an operation throws, and the package-info, file and
 * entry mappers, the probe suppliers and the async runner. failWith runs dispatch on a single
 * operation that throws and returns whatever escapes, so each case can compare identity or type.
 * The tests share no state and can run in any order.
 */
package app.tango.security

import android.content.pm.PackageInfo
import android.util.Pair
import com.distil.protection.functional.ProtectionException as Supplier
import com.distil.protection.functional.registerForContextMenu as Operation
import com.distil.protection.model.InternalFailureException
import com.distil.protection.model.NetworkFailureException
import com.distil.protection.model.ProtectionException
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityHelpersTest {
    /**
     * The `!!` makes a dispatch that returns normally fail the test with a NullPointerException
     * instead of yielding a throwable. The 0, 0, 0 arguments match the successful call in the next
     * test.
     */
    private fun failWith(thrown: Throwable): Throwable =
        runCatching { MenuInvoker.dispatch(arrayOf(Operation<Any, ProtectionException> { throw thrown }), 0, 0, 0) }.exceptionOrNull()!!

    @Test
    fun stackFramesStartAtTheCaptureAndReachTheCaller() {
        val frames = StackTraceCollector.instance().Protection().map { it.toString() }
        // The capture must begin at StackTraceCollector.dispatch itself, not at a frame inside it.
        // The first frame is also the assertion message, so a failure shows the frame actually
        // found.
        assertTrue(frames.first(), frames.first().startsWith("app.tango.security.StackTraceCollector.dispatch(StackTraceCollector.java:"))
        // The test method must appear somewhere further down the captured frames.
        assertTrue(frames.any { it.startsWith("app.tango.security.SecurityHelpersTest.stackFramesStartAtTheCaptureAndReachTheCaller(") })
        assertTrue(StackTraceCollector.dispatch(arrayOf(), 5, 0, 0) is StackTraceCollector)
    }

    @Test
    fun menuInvokerPassesFailuresOrWrapsThem() {
        assertEquals("ok", MenuInvoker.dispatch(arrayOf(Operation<Any, ProtectionException> { "ok" }), 0, 0, 0))
        val network = NetworkFailureException("offline", "t", "p")
        // NetworkFailureException, InternalFailureException and unchecked exceptions leave
        // dispatch as the very same object, which assertSame checks rather than equality.
        assertSame(network, failWith(network))
        val internal = InternalFailureException(null, "t", "p")
        assertSame(internal, failWith(internal))
        val runtime = IllegalStateException()
        assertSame(runtime, failWith(runtime))
        val other = ProtectionException("denied", "token", "blocked")
        // Any other ProtectionException is wrapped in an InternalFailureException. Its cause is
        // the original, and its second and third constructor values ("token", "blocked") come back
        // through getToken and Protection.
        val wrapped = failWith(other) as InternalFailureException
        assertEquals(listOf<Any?>(other, "token", "blocked"), listOf(wrapped.cause, wrapped.getToken, wrapped.Protection))
    }

    @Test
    fun mappersAndSuppliersReadTheirValues() {
        val info = PackageInfo().apply { packageName = "a.b"; versionName = "1.0"; lastUpdateTime = 2; firstInstallTime = 1 }
        // The mappers read packageName, versionName, lastUpdateTime and firstInstallTime in that
        // order; the times come back boxed as Long, so 2 is compared as 2L.
        assertEquals(listOf<Any>("a.b", "1.0", 2L, 1L), listOf(PackageNameMapper.INSTANCE, VersionNameMapper.INSTANCE,
            LastUpdateTimeMapper.INSTANCE, FirstInstallTimeMapper.INSTANCE).map { it.BuildConfig(info) })
        // For a path that does not exist, FileMapper yields false.
        assertEquals(false, FileMapper.INSTANCE.BuildConfig(File("/no/such/file")))
        // EntryMapper joins key and value with "=", so ("k", "v") gives "k=v".
        assertEquals("k=v", EntryMapper.INSTANCE.BuildConfig(java.util.AbstractMap.SimpleEntry("k", "v")))
        val fallback = Supplier<Any> { "fallback" }
        assertEquals("v", ProbeDelegateSupplier(ProbeContext("v"), fallback).Protection())
        // ProbeDelegateSupplier returns the context's value and uses the fallback supplier only
        // when that value is null.
        assertEquals("fallback", ProbeDelegateSupplier(ProbeContext(null), fallback).Protection())
        // ProbePairSupplier pairs the context value with the fallback's value.
        assertEquals(Pair.create("v", "fallback"), ProbePairSupplier(ProbeContext("v"), fallback).Protection())
        // The executor passed here runs the task inline through it.run(), so the result is already
        // complete when get() reads the fallback's value.
        assertEquals("fallback", AsyncRunner().start({ it.run() }, fallback).result.get())
    }
}
