/*
 * Handles the outcome of connecting to Google Play Billing by writing into Compose state held by a
 * screen. After a successful setup it sets the ready flag, then fires two asynchronous queries
 * back to back: details for the single subscription product, and the user's existing subscription
 * purchases. Setup and product-query failures become a message in screenMessage. Each found
 * purchase goes to verifyPurchase along with the coroutine scope, access token and subscription
 * state.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.executivespapos.network.SubscriptionData
import kotlinx.coroutines.CoroutineScope

private class SubscriptionBillingClientListener(
    private val productId: String,
    private val client: BillingClient,
    private val screenMessage: MutableState<String?>,
    private val billingReady: MutableState<Boolean>,
    private val productDetails: MutableState<ProductDetails?>,
    private val scope: CoroutineScope,
    private val accessToken: String,
    private val subscription: MutableState<SubscriptionData?>
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        // Any non-OK code returns early, leaving billingReady untouched and starting no queries.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            screenMessage.value = "Google Play belum siap: ${result.debugMessage}"
            return
        }
        billingReady.value = true
        val productParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        client.queryProductDetailsAsync(productParams) { productResult, details ->
            if (productResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // One product was requested, so only the first entry is kept; an empty list stores
                // null.
                productDetails.value = details.productDetailsList.firstOrNull()
            } else {
                screenMessage.value = "Produk Google Play belum tersedia: ${productResult.debugMessage}"
            }
        }
        val purchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .includeSuspendedSubscriptions(true)
            .build()
        // Suspended subscriptions are included; a non-OK result is ignored with no message shown.
        client.queryPurchasesAsync(purchaseParams) { purchaseResult, purchases ->
            if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases.forEach { purchase -> verifyPurchase(scope, screenMessage, accessToken, subscription, purchase) }
            }
        }
    }

    /**
     * Only the ready flag is cleared; nothing here tries to reconnect.
     */
    override fun onBillingServiceDisconnected() {
        billingReady.value = false
    }
}
