/*
 * A started-only service that goes to the foreground with the location type. Each start command
 * ensures the notification channel exists on Android 8.0 and later, builds a low-importance
 * notification titled with the app name, and calls startForeground.
 */
package ca.solredor.app.consumer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

/**
 * The location foreground service: while it runs, its notification shows the text passed in the
 * "inputExtra" extra.
 */
class ForegroundService : Service() {

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Notification channels exist only from API 26, and creating one again with an existing id
    // adds no second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getSystemService(NotificationManager::class.java)
          ?.createNotificationChannel(
              NotificationChannel(
                  CHANNEL_ID,
                  getString(R.string.foreground_location_service_channel),
                  NotificationManager.IMPORTANCE_LOW))
    }
    // A null intent or missing extra leaves the text unset, so only the title shows.
    val notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(intent?.getStringExtra("inputExtra"))
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .build()
    ServiceCompat.startForeground(
        this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    // Not sticky: once the process is killed, the system doesn't recreate the service until
    // something starts it again.
    return START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? = null

  companion object {
    private const val CHANNEL_ID = "location"
    private const val NOTIFICATION_ID = 1
  }
}
