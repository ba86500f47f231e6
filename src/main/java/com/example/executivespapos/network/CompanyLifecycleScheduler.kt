/*
 * Registers or removes a daily background job that runs CompanyLifecycleWorker only while a
 * network connection is available. Both methods use the same unique work name, so cancel stops
 * whichever schedule was registered.
 */
package com.example.executivespapos.network

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object CompanyLifecycleScheduler {

    private const val WORK_NAME = "company_lifecycle_warning"

    fun schedule(context: Context) {
        val request = PeriodicWorkRequestBuilder<CompanyLifecycleWorker>(
            1, TimeUnit.DAYS
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()

        // With UPDATE, an existing job under this name keeps its place and gets the new request,
        // so calling schedule again never creates a duplicate job.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
