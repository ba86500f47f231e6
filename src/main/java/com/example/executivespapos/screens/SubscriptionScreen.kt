/*
 * Shows a subscription card that first asks the server for subscription options. When the server
 * reports Google Play as configured, it builds a Play Billing client, connects it, loads the
 * subscription product and checks purchases the user already owns. Every purchase, whether from a
 * new billing flow or from that check, goes through verifyPurchase, which sends the purchase token
 * to the server and stores the returned subscription. All of these steps share remembered Compose
 * state (loading, configuration, product details, readiness and one status message), and each
 * step's result is what lets the next one start. SubscriptionScreen places that content under an
 * optional locked-access header and, when not locked, adds a dashboard button.
 */
package com.example.executivespapos.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.SubscriptionData
import com.example.executivespapos.network.VerifyGooglePlayRequest
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.launch

/**
 * Builds the text for a failed HTTP response. A server message with non-whitespace content is
 * shown; otherwise only the status code is. Example: action "Memuat subscription", code 500 and a
 * null message give "Memuat subscription gagal. Kode server: 500".
 */
private fun subscriptionHttpError(
    action: String,
    code: Int,
    serverMessage: String?
): String {
    // isNullOrBlank treats null, "" and whitespace-only text the same way, so all of them fall
    // through to the code-only text.
    return if (!serverMessage.isNullOrBlank()) {
        "$action gagal ($code): $serverMessage"
    } else {
        "$action gagal. Kode server: $code"
    }
}

/**
 * Turns a thrown exception into status text. The action follows "Gagal", so both callers pass it
 * in lower case, for example "memuat subscription".
 */
private fun subscriptionExceptionError(
    action: String,
    error: Exception
): String {
    // A blank exception message counts as missing, so the fallback hint about the server
    // connection is used instead.
    val detail = error.message?.takeIf { it.isNotBlank() }

    return if (detail != null) {
        "Gagal $action: $detail"
    } else {
        "Gagal $action. Periksa koneksi server."
    }
}

/**
 * All state lives in remember blocks, so it is lost and reloaded whenever the card leaves and
 * re-enters composition.
 */
@Composable
fun SubscriptionCard(
    accessToken: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Billing needs an Activity both to build the client and to launch the flow. If the context is
    // not an Activity, activity is null, billingClient stays null and the button only reports that
    // Google Play is not ready.
    val activity = context as? Activity
    val coroutineScope = rememberCoroutineScope()

    // Starts as true so the spinner shows and the Google Play button stays disabled until the
    // first options request finishes.
    var loading by remember { mutableStateOf(true) }
    // Set from the options response. Turning it to true is what makes the billingClient block
    // below build a client.
    var googlePlayConfigured by remember { mutableStateOf(false) }
    var googlePlayProductId by remember { mutableStateOf<String?>(null) }
    var googlePlayMessage by remember { mutableStateOf("") }
    var manualMessage by remember { mutableStateOf("") }
    var subscriptionData by remember { mutableStateOf<SubscriptionData?>(null) }
    // A single status line shared by loading, setup, billing and verification. Each async step
    // overwrites it, so the last one to finish decides what is shown.
    var message by remember { mutableStateOf<String?>(null) }
    var productDetails by remember { mutableStateOf<ProductDetails?>(null) }
    // True only between a successful setup and a disconnect. The button checks it before it
    // launches a flow.
    var billingReady by remember { mutableStateOf(false) }

    // Sends a completed purchase to the server for verification; pending purchases only show a notice.
    fun verifyPurchase(purchase: Purchase) {
        // A pending purchase stops here with a notice, so no token for an unfinished payment
        // reaches the server.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            message = "Pembayaran Google Play masih menunggu penyelesaian pembayaran."
            return
        }

        // Any other state, such as UNSPECIFIED_STATE, is dropped without a message.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        // Runs in the composition-bound scope, so a verification still in flight is cancelled if
        // the card leaves composition.
        coroutineScope.launch {
            message = "Memverifikasi pembayaran Google Play..."

            try {
                val response = ApiClient.apiService.verifyGooglePlayPurchase(
                    "Bearer $accessToken",
                    VerifyGooglePlayRequest(purchase.purchaseToken)
                )
                val body = response.body()

                // Needs both an HTTP success code and success == true in the body. A 200 response
                // whose body says success is false goes to the error branch.
                if (response.isSuccessful && body?.success == true) {
                    subscriptionData = body.data
                    message = body.message ?: "Pembayaran berhasil diverifikasi."
                } else {
                    // For the not-configured code, the server's own message is shown unchanged. A
                    // null message clears the status line.
                    message = if (body?.code == "GOOGLE_PLAY_NOT_CONFIGURED") {
                        body?.message
                    } else {
                        subscriptionHttpError(
                            action = "Verifikasi Google Play",
                            code = response.code(),
                            serverMessage = body?.message
                        )
                    }
                }
            } catch (error: Exception) {
                message = subscriptionExceptionError(
                    action = "memverifikasi pembayaran Google Play",
                    error = error
                )
            }
        }
    }

    // Keyed on activity and googlePlayConfigured. No client exists until the options request
    // reports Google Play as configured. A change to either key builds a new client, and the
    // DisposableEffect below ends the old one.
    val billingClient = remember(activity, googlePlayConfigured) {
        if (activity == null || !googlePlayConfigured) {
            null
        } else {
            BillingClient.newBuilder(activity)
                .setListener { billingResult, purchases ->
                    if (
                        billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases != null
                    ) {
                        // Each purchase from a finished flow is passed to verifyPurchase, which
                        // does its own filtering by purchase state.
                        purchases.forEach { purchase ->
                            verifyPurchase(purchase)
                        }
                    } else if (
                        billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED
                    ) {
                        // A user cancellation is silent. Every other outcome that does not deliver
                        // purchases, including OK with a null list, shows the library's debug
                        // message.
                        message = "Google Play tidak dapat memproses pembayaran " +
                            "(${billingResult.debugMessage})."
                    }
                }
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                .enableAutoServiceReconnection()
                .build()
        }
    }

    // Runs once for each access token; a new token fetches the options again. Its results set the
    // keys of the billing client and of the connection effect, so billing cannot start until this
    // request succeeds.
    LaunchedEffect(accessToken) {
        loading = true

        try {
            val response = ApiClient.apiService.getSubscriptionOptions(
                "Bearer $accessToken"
            )
            val body = response.body()

            if (response.isSuccessful && body?.success == true) {
                val data = body.data

                // Only an explicit true counts. Null data or a missing google_play section leaves
                // Play billing switched off.
                googlePlayConfigured =
                    data?.google_play?.configured == true

                googlePlayProductId =
                    data?.google_play?.product_id

                googlePlayMessage =
                    data?.google_play?.message.orEmpty()

                manualMessage =
                    data?.manual?.message.orEmpty()

                // A null subscription hides the status block below.
                subscriptionData = data?.subscription
            } else {
                message = subscriptionHttpError(
                    action = "Memuat subscription",
                    code = response.code(),
                    serverMessage = body?.message
                )
            }
        } catch (error: Exception) {
            message = subscriptionExceptionError(
                action = "memuat subscription",
                error = error
            )
        } finally {
            // Runs on success, on error and on exception, so the spinner always clears and the
            // button is enabled again.
            loading = false
        }
    }

    // Does nothing until both a client and a non-blank product id exist. A change to either key
    // starts a connection for the current client.
    LaunchedEffect(
        billingClient,
        googlePlayProductId
    ) {
        val client = billingClient
        val productId = googlePlayProductId

        if (client == null || productId.isNullOrBlank()) {
            return@LaunchedEffect
        }

        // startConnection returns at once. All further work happens in the callbacks below, after
        // this effect body has already finished.
        client.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(
                    billingResult: BillingResult
                ) {
                    if (
                        billingResult.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    ) {
                        // Set before the product query answers, so the flag can be true while
                        // productDetails is still null. The button's details == null check covers
                        // that gap.
                        billingReady = true

                        val productQuery = QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                listOf(
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                                )
                            )
                            .build()

                        // The query names a single product id, and only the first entry of the
                        // result is kept. A failed query leaves productDetails as it was.
                        client.queryProductDetailsAsync(productQuery) { detailsResult, queryResult ->
                            if (
                                detailsResult.responseCode ==
                                BillingClient.BillingResponseCode.OK
                            ) {
                                productDetails = queryResult.productDetailsList.firstOrNull()
                            }
                        }

                        val purchasesQuery = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()

                        // Owned subscriptions are fetched again on every successful setup. Each
                        // PURCHASED one is sent to the server again, and each PENDING one sets the
                        // pending notice.
                        client.queryPurchasesAsync(purchasesQuery) { purchasesResult, purchases ->
                            if (
                                purchasesResult.responseCode ==
                                BillingClient.BillingResponseCode.OK
                            ) {
                                purchases.forEach { purchase ->
                                    verifyPurchase(purchase)
                                }
                            }
                        }
                    } else {
                        // On a failed setup the flag is cleared, so the button refuses to launch
                        // and shows the retry text instead.
                        billingReady = false
                        message = "Google Play tidak dapat disiapkan " +
                            "(${billingResult.debugMessage})."
                    }
                }

                // billingReady becomes true again only through a later onBillingSetupFinished with
                // an OK result.
                override fun onBillingServiceDisconnected() {
                    billingReady = false
                }
            }
        )
    }

    // When the client is replaced, or the card leaves composition, the previous client's
    // connection is ended.
    DisposableEffect(billingClient) {
        onDispose {
            billingClient?.endConnection()
        }
    }

    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SpaSurface)
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "Langganan",
                color = SpaTextPrimary,
                style = MaterialTheme.typography.headlineSmall
            )

            Text(
                text = "Pembayaran perusahaan dapat dilakukan melalui " +
                    "Google Play atau secara manual.",
                color = SpaTextSecondary
            )

            // The spinner is shown above the other content rather than replacing it.
            if (loading) {
                CircularProgressIndicator(
                    color = SpaPrimary
                )
            }

            // Copied into a local val because delegated state cannot be smart-cast. The local val
            // keeps the non-null type across all the Text calls.
            val currentSubscription = subscriptionData

            if (currentSubscription != null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    Text(
                        text = "Status Subscription",
                        color = SpaTextPrimary,
                        fontWeight = FontWeight.Bold
                    )

                    // Nullable fields show "-" when they are absent.
                    Text(
                        text = "Metode: ${currentSubscription.payment_method ?: "-"}",
                        color = SpaTextSecondary
                    )

                    Text(
                        text = "Status: ${currentSubscription.subscription_status ?: "-"}",
                        color = SpaTextSecondary
                    )

                    Text(
                        text = "Mulai: ${currentSubscription.tanggal_mulai ?: "-"}",
                        color = SpaTextSecondary
                    )

                    Text(
                        text = "Selesai: ${currentSubscription.tanggal_selesai ?: "-"}",
                        color = SpaTextSecondary
                    )

                    // auto_renew is used directly as a Boolean and shown as YA or TIDAK.
                    Text(
                        text = "Auto Renew: " +
                            if (currentSubscription.auto_renew) "YA" else "TIDAK",
                        color = SpaTextSecondary
                    )
                }
            }

            Card(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.padding(18.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "Google Play",
                        color = SpaTextPrimary,
                        fontWeight = FontWeight.Bold
                    )

                    // A blank message shows a "checking" placeholder, which also stays on screen
                    // if the options request fails.
                    Text(
                        text = googlePlayMessage.ifBlank {
                            "Memeriksa konfigurasi Google Play..."
                        },
                        color = SpaTextSecondary
                    )

                    Button(
                        onClick = {
                            val details = productDetails

                            when {
                                // The checks run in order. A configuration problem shows the
                                // server's explanation first, ahead of the generic not-ready text.
                                !googlePlayConfigured -> {
                                    message = googlePlayMessage.ifBlank {
                                        "Google Play Developer belum dikonfigurasi."
                                    }
                                }

                                // Any missing piece gives the retry text. For example, billing may
                                // be set up while the product query is still pending, so details
                                // is null.
                                billingClient == null ||
                                    activity == null ||
                                    !billingReady ||
                                    details == null -> {
                                    message = "Google Play belum siap. Silakan coba lagi."
                                }

                                else -> {
                                    // Takes the offer token of the first listed subscription
                                    // offer, so the offer bought depends on the order in which the
                                    // library returns them.
                                    val offerToken = details.subscriptionOfferDetails
                                        ?.firstOrNull()
                                        ?.offerToken

                                    // A product without an offer token cannot be bought, because
                                    // the flow needs one for a subscription.
                                    if (offerToken.isNullOrBlank()) {
                                        message = "Penawaran subscription Google Play " +
                                            "belum tersedia."
                                    } else {
                                        val productParams =
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(details)
                                                .setOfferToken(offerToken)
                                                .build()

                                        val flowParams =
                                            BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(
                                                    listOf(productParams)
                                                )
                                                .build()

                                        // This only opens the Play purchase screen. The result of
                                        // the purchase arrives later in the client's purchases
                                        // listener, not here.
                                        val result = billingClient.launchBillingFlow(
                                            activity,
                                            flowParams
                                        )

                                        // Only a failure to open the flow is reported here;
                                        // success leaves the message unchanged.
                                        if (result.responseCode !=
                                            BillingClient.BillingResponseCode.OK
                                        ) {
                                            message = "Google Play tidak dapat membuka " +
                                                "pembayaran: ${result.debugMessage}"
                                        }
                                    }
                                }
                            }
                        },
                        enabled = !loading,
                        content = `ComposableSingletons$SubscriptionScreenKt`.`lambda$_852343724`
                    )
                }
            }

            Card(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.padding(18.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = "Pembayaran Manual",
                        color = SpaTextPrimary,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = manualMessage.ifBlank {
                            "Pembayaran manual diproses oleh admin pusat."
                        },
                        color = SpaTextSecondary
                    )

                    Text(
                        text = "Setelah pembayaran dikonfirmasi, status subscription " +
                            "akan diperbarui oleh admin pusat.",
                        color = SpaTextSecondary
                    )
                }
            }

            // Shows whichever status text was written last, in the primary color.
            message?.let {
                Text(
                    text = it,
                    color = SpaPrimary
                )
            }
        }
    }
}

/**
 * Lays out the subscription content full screen. lockedMode adds the expired-access notice and
 * removes the way back to the dashboard.
 */
@Composable
fun SubscriptionScreen(
    accessToken: String,
    onDashboardClick: () -> Unit,
    lockedMode: Boolean = false
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpaBackground)
            .padding(28.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The header tells the user that access has ended and that only renewing the subscription
        // restores it.
        if (lockedMode) {
            Text(
                text = "Akses Aplikasi Dikunci",
                color = SpaTextPrimary,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "Masa akses perusahaan telah berakhir. " +
                    "Aktifkan atau perpanjang subscription untuk menggunakan aplikasi kembali.",
                color = SpaTextSecondary
            )
        }

        SubscriptionSettingCard(accessToken)

        // The dashboard button appears only when the screen is not locked, so a locked user has no
        // navigation away from here.
        if (!lockedMode) {
            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                Button(
                    onClick = onDashboardClick,
                    content = `ComposableSingletons$SubscriptionScreenKt`.`lambda$_661263595`
                )
            }
        }
    }
}
