/*
 * Checks ProcessInfoHelper against a faked ActivityManager process list, and
 * RolloutsStateListener's copy of rollout assignments into UserMetadataStore, comparing the
 * toString output of each.
 */
package app.crashlytics.support

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import metadata.UserMetadataStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rollouts.RolloutAssignment
import rollouts.RolloutsState

@RunWith(RobolectricTestRunner::class)
class CrashlyticsSupportTest {
    /**
     * Every faked process gets importance 100, which shows up unchanged in the listed details.
     */
    private fun process(name: String, pid: Int, uid: Int) = RunningAppProcessInfo(name, pid, null).apply { this.uid = uid; importance = 100 }

    @Test
    fun processesOfThisUidAreListedAndTheCurrentOneFound() {
        val context = RuntimeEnvironment.getApplication()
        val uid = context.applicationInfo.uid
        // A device names the default process after the package (Robolectric leaves it null once the
        // manifest has meta-data).
        context.applicationInfo.processName = context.packageName
        val manager = shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // Three processes: one under another uid, which must be dropped, and two under this uid.
        // Only the one named exactly after the package is marked as the default process, and list
        // order is kept.
        manager.setProcesses(listOf(process("other.app", 7, uid + 1), process("${context.packageName}:sync", 8, uid), process(context.packageName, Process.myPid(), uid)))
        assertEquals("[ProcessDetails{processName=${context.packageName}:sync, pid=8, importance=100, defaultProcess=false}, " +
            "ProcessDetails{processName=${context.packageName}, pid=${Process.myPid()}, importance=100, defaultProcess=true}]",
            ProcessInfoHelper.getSameUidProcesses(context).toString())
        assertEquals(Process.myPid(), ProcessInfoHelper.getCurrentProcess(context).pid)
        // Without a running entry for this pid, the record is built from the pid and process name.
        manager.setProcesses(listOf(process("other.app", 7, uid)))
        assertEquals("ProcessDetails{processName=${Process.myProcessName()}, pid=${Process.myPid()}, importance=0, defaultProcess=false}",
            ProcessInfoHelper.getCurrentProcess(context).toString())
    }

    @Test
    fun rolloutAssignmentsReachTheMetadataInOrder() {
        val store = UserMetadataStore()
        // linkedSetOf keeps r2 before r1, and the store lists them in that order rather than by
        // id.
        RolloutsStateListener(store).onRolloutsStateChanged(RolloutsState(linkedSetOf(
            RolloutAssignment("r2", "v1", "color", "blue", 3), RolloutAssignment("r1", "v2", "size", "xl", 4))))
        assertEquals("UserMetadataStore{rollouts=[r2:color=blue (variant v1, template 3), r1:size=xl (variant v2, template 4)]}", store.toString())
    }
}
