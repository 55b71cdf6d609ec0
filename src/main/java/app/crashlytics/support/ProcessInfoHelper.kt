/*
 * Builds ProcessDetails records for crash reports. Most records come from ActivityManager's
 * running processes that share this app's uid. getCurrentProcess finds the current pid in that
 * list. If the pid is absent, it builds a record from the current process name, with importance 0
 * and the default flag false.
 */
package app.crashlytics.support

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import report.ProcessReport.Session.Event.Application.ProcessDetails

object ProcessInfoHelper {

    /**
     * This delegates with isDefault left false.
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessDetails =
        buildProcessInfo(processName, pid, importance)

    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefault: Boolean = false
    ): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefault)
            .build()
    }

    /**
     * Only processes whose uid matches this app are kept. A process is marked default when its
     * name equals applicationInfo.processName. If the service cast fails or runningAppProcesses is
     * null, the result is an empty list.
     */
    fun getSameUidProcesses(context: Context): List<ProcessDetails> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses =
            manager?.runningAppProcesses?.filterNotNull()
                ?.filter { it.uid == uid }
                ?: emptyList()

        return runningProcesses.map { process ->
            ProcessDetails.builder()
                .setProcessName(process.processName)
                .setPid(process.pid)
                .setImportance(process.importance)
                .setDefaultProcess(process.processName == defaultProcessName)
                .build()
        }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val pid = Process.myPid()
        // When the running list is empty or lacks this pid, the fallback keeps the real pid but
        // uses the default importance 0.
        return getSameUidProcesses(context).firstOrNull { it.pid == pid }
            ?: buildProcessInfo(processName = currentProcessName(), pid = pid)
    }

    private fun currentProcessName(): String =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else {
            Application.getProcessName() ?: ""
        }
}
