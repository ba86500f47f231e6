/*
 * Runs once per scheduled period: it reads the stored access token, asks the server for the
 * company lifecycle status, and posts a local notification when the server sets warning. doWork
 * maps each outcome to a WorkManager result. It retries on thrown request errors, on non-2xx codes
 * other than 401 and 403, and on notification failures. Every other case finishes as success, so
 * the periodic schedule simply continues.
 */
package com.example.executivespapos.network

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.executivespapos.R

class CompanyLifecycleWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // With no stored token there is nothing to check, so the run ends
        // as success, not retry.
        val prefs = applicationContext.getSharedPreferences("executive_spa_pos_session", Context.MODE_PRIVATE)
        // The empty default plus orEmpty turns a missing key into an empty string, so the isBlank
        // check covers both an absent and an empty token.
        val token = prefs.getString("access_token", "").orEmpty()
        if (token.isBlank()) return Result.success()

        val response = try {
            // A thrown exception, such as a network failure, becomes retry, so WorkManager backs
            // off and runs the job again.
            ApiClient.apiService.companyLifecycle("Bearer $token")
        } catch (e: Exception) {
            return Result.retry()
        }

        // Rejected credentials do not improve on retry, so 401 and 403 end the run as success and
        // wait for the next period.
        if (response.code() == 401 || response.code() == 403) {
            return Result.success()
        }
        // Any other non-2xx code, for example 500, is treated as transient.
        if (!response.isSuccessful) return Result.retry()
        // A 2xx reply with no body or null data has nothing to act on.
        val data = response.body()?.data ?: return Result.success()

        if (data.warning) {
            try {
                showNotification(data.days_remaining)
            } catch (e: Exception) {
                return Result.retry()
            }
        }
        return Result.success()
    }

    private fun showNotification(daysRemaining: Int) {
        // Below Android 13 (TIRAMISU) no runtime grant is needed; without permission the method
        // returns quietly and doWork still reports success.
        val permissionGranted =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) return

        val manager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists leaves it in place, so calling this on every
        // run is harmless.
        manager.createNotificationChannel(
            NotificationChannel(
                "company_lifecycle",
                "Status Data Perusahaan",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )

        val notification = NotificationCompat.Builder(applicationContext, "company_lifecycle")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Peringatan Data Perusahaan")
            .setContentText(
                "Tidak ada aktivitas selama 3 bulan. Data akan otomatis dihapus dalam $daysRemaining hari jika tidak ada aktivitas."
            )
            .setAutoCancel(true)
            .build()

        // The fixed ID makes each new warning replace the previous notification instead of
        // stacking another one.
        manager.notify(3005, notification)
    }
}
