package com.example.executivespapos

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.CompanyLifecycleScheduler
import com.example.executivespapos.network.SubscriptionStatusResponse
import com.example.executivespapos.ui.components.LogoCache

import kotlinx.coroutines.flow.FlowCollector

import retrofit2.Response

private suspend fun checkSubscriptionStatus(tokenToCheck: String) =
    ApiClient.apiService.getSubscriptionStatus("Bearer $tokenToCheck")

private suspend fun requestVerifyToken(tokenToCheck: String) =
    ApiClient.apiService.verifyToken("Bearer $tokenToCheck")

private suspend fun requestSubscriptionStatus(
    accessToken: MutableState<String>
): Response<SubscriptionStatusResponse> {
    return ApiClient.apiService.getSubscriptionStatus(
        "Bearer ${accessToken.value}"
    )
}

private suspend fun downloadCompanyLogo(
    accessToken: MutableState<String>
): Bitmap? {
    // Any network, stream or decode exception becomes null, so callers only ever see a Bitmap or
    // null.
    return runCatching {
        val response = ApiClient.settingApi.downloadLogo(
            "Bearer ${accessToken.value}"
        )
        if (response.isSuccessful) {
            // Only a non-null decoded bitmap reaches LogoCache. Bytes that cannot be decoded give
            // null and leave the cache untouched.
            response.body()?.byteStream()?.use { BitmapFactory.decodeStream(it) }
                ?.also { bitmap -> LogoCache.put(bitmap) }
        } else {
            null
        }
    }.getOrNull()
}

private suspend fun openTransactionForRoom(
    posisi: String,
    roomId: Long,
    transactionId: Long?,
    lokasi: String,
    accessToken: MutableState<String>,
    inputTransactionRoomId: MutableState<Long?>,
    inputTransactionId: MutableState<Long?>,
    inputTransactionReadOnlyClose: MutableState<Boolean>
) {
    // Closed rooms are only shown read-only; no transaction is opened.
    if (posisi.equals("CLOSE", ignoreCase = true)) {
        inputTransactionRoomId.value = roomId
        inputTransactionId.value = transactionId
        inputTransactionReadOnlyClose.value = true
        return
    }

    // An exception here is treated like a failed response: the passed transactionId, possibly
    // null, is used.
    val openResponse = runCatching {
        ApiClient.transaksiPenjualanApi.openTransaction("Bearer ${accessToken.value}", roomId, lokasi)
    }.getOrNull()
    // Falls back to the existing transaction id when opening fails.
    val resolvedTransactionId = openResponse
        ?.takeIf { it.isSuccessful && it.body()?.success == true }
        ?.body()?.data?.id_penjualan
        ?: transactionId

    inputTransactionRoomId.value = roomId
    inputTransactionId.value = resolvedTransactionId
    inputTransactionReadOnlyClose.value = false
}

/**
 * Each emitted Unit performs a full logout: session state, stored preferences and navigation state
 * all go back to their defaults.
 */
private class ExecutiveSpaAppLogoutCollector<T>(
    private val context: Context,
    private val sessionPreferences: SharedPreferences,
    private val accessToken: MutableState<String>,
    private val username: MutableState<String>,
    private val outletName: MutableState<String>,
    private val userRole: MutableState<String>,
    private val companyLogo: MutableState<Bitmap?>,
    private val inputTransactionRoomId: MutableState<Long?>,
    private val inputTransactionId: MutableState<Long?>,
    private val inputTransactionReadOnlyClose: MutableState<Boolean>,
    private val dashboardRefreshKey: MutableState<Int>,
    private val selected: MutableState<String>,
    private val expanded: MutableState<Set<String>>,
    private val subscriptionLocked: MutableState<Boolean>,
    private val loggedIn: MutableState<Boolean>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Scheduled company work is cancelled first, before the token it would use is cleared.
        CompanyLifecycleScheduler.cancel(context)
        accessToken.value = ""
        username.value = ""
        outletName.value = ""
        // The role resets to "OWNER", not to an empty string.
        userRole.value = "OWNER"
        companyLogo.value = null
        LogoCache.clear()
        // apply() writes in the background; the in-memory values above are already cleared.
        sessionPreferences.edit()
            .remove("access_token")
            .remove("username")
            .remove("nama_perusahaan")
            .remove("user_role")
            .apply()
        inputTransactionRoomId.value = null
        inputTransactionId.value = null
        inputTransactionReadOnlyClose.value = false
        dashboardRefreshKey.value = 0
        selected.value = "Dashboard"
        expanded.value = setOf("Master")
        subscriptionLocked.value = false
        // loggedIn is cleared last, so anything reacting to it sees an already-reset session.
        loggedIn.value = false
    }
}
