/*
 * Closes the billing client's connection when its Compose effect is disposed; a null client is
 * skipped.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.DisposableEffectResult
import com.android.billingclient.api.BillingClient

private class BillingConnectionDisposer(
    private val billingClient: BillingClient?
) : DisposableEffectResult {
    override fun dispose() {
        billingClient?.endConnection()
    }
}
