/*
 * Shows a Compose settings card that loads subscription options and the current status from the
 * backend, connects a Google Play BillingClient when the backend reports Google Play as configured
 * with a product id, and lets the user start a subscription purchase. All state lives in
 * remembered MutableState holders inside the composable and is passed by reference to the
 * top-level helpers, which write results back so the card recomposes. The first effect fills
 * googleConfigured and productId, which causes the client to be built; the second effect then
 * connects it, loads product details and sends existing purchases through verifyPurchase, whose
 * backend reply replaces subscription. The purchase button calls launchGooglePlay, which works
 * only after the connection callback has set billingReady and productDetails. Failures are
 * reported as text in screenMessage at the bottom of the card.
 */
package com.example.executivespapos.screens

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the bearer token used for every backend call; a change of token reloads the options and
 * restarts the billing connection for that token.
 */
@Composable
fun SubscriptionSettingCard(accessToken: String) {
    val context = LocalContext.current
    // Null when the composition context is not an Activity; then no BillingClient is built and
    // launchGooglePlay refuses to start a purchase.
    val activity = context as? Activity
    // Scope tied to this composition, so verification coroutines started by verifyPurchase are
    // cancelled when the card leaves the screen.
    val scope = rememberCoroutineScope()
    // Starts true, so the spinner shows and the purchase button stays disabled until the first
    // options request finishes.
    val loading = remember {
        mutableStateOf(true)
    }
    val googleConfigured = remember {
        mutableStateOf(false)
    }
    // Stays null until the backend answers; the connection effect does nothing while it is null or
    // blank.
    val productId = remember {
        mutableStateOf<String?>(null)
    }
    val googleMessage = remember {
        mutableStateOf("")
    }
    val manualMessage = remember {
        mutableStateOf("")
    }
    val subscription = remember {
        mutableStateOf<SubscriptionData?>(null)
    }
    // One shared message slot written by the loader, the billing callbacks and both helpers; each
    // new write replaces the previous text, and null hides it.
    val screenMessage = remember {
        mutableStateOf<String?>(null)
    }
    val productDetails = remember {
        mutableStateOf<ProductDetails?>(null)
    }
    // Set true only when billing setup finishes with OK and cleared on disconnect;
    // launchGooglePlay checks it before opening the flow.
    val billingReady = remember {
        mutableStateOf(false)
    }
    // Keyed on googleConfigured and activity, so the client is built only after loading sets
    // googleConfigured to true, and is rebuilt if either key changes; the replaced client is
    // closed by the DisposableEffect below.
    val client = remember(
        googleConfigured.value,
        activity
    ) {
        if (
            activity == null ||
            !googleConfigured.value
        ) {
            null
        } else {
            // The listener receives results of purchase flows started by launchGooglePlay: an OK
            // result with purchases verifies each one, a user cancel is silent, and any other code
            // shows Play's debug message.
            BillingClient.newBuilder(activity)
                .setListener { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases != null
                    ) {
                        purchases.forEach { purchase ->
                            verifyPurchase(
                                scope = scope,
                                screenMessage = screenMessage,
                                accessToken = accessToken,
                                subscription = subscription,
                                purchase = purchase
                            )
                        }
                    } else if (
                        result.responseCode !=
                            BillingClient.BillingResponseCode.USER_CANCELED
                    ) {
                        screenMessage.value =
                            "Google Play tidak dapat memproses pembayaran (${result.debugMessage})."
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

    // Runs once per accessToken; no other key, so the options are not refetched after a successful
    // purchase.
    LaunchedEffect(accessToken) {
        loading.value = true

        try {
            val response =
                ApiClient.apiService.getSubscriptionOptions(
                    "Bearer $accessToken"
                )
            val body = response.body()

            if (
                response.isSuccessful &&
                body != null &&
                body.success
            ) {
                val options = body.data
                // True only when the backend explicitly sends configured = true; a missing data
                // object, missing google_play section or false all leave it false and no client is
                // built.
                googleConfigured.value =
                    options?.google_play?.configured == true
                productId.value =
                    options?.google_play?.product_id
                googleMessage.value =
                    options?.google_play?.message.orEmpty()
                manualMessage.value =
                    options?.manual?.message.orEmpty()
                // May be null, in which case the status card below is not shown.
                subscription.value =
                    options?.subscription
            } else {
                // For example, a 401 reply with no message gives "Memuat subscription gagal. Kode
                // server: 401".
                screenMessage.value = subscriptionHttpError(
                    "Memuat subscription",
                    response.code(),
                    body?.message
                )
            }
        } catch (e: Exception) {
            // Network and parsing exceptions land here; the exception text is shown when it has
            // any.
            screenMessage.value = subscriptionExceptionError(
                "memuat subscription",
                e
            )
        } finally {
            // Clears the spinner on success, server error and exception alike.
            loading.value = false
        }
    }

    // Restarts whenever the client instance or the product id changes, which covers both keys
    // arriving at different recompositions after loading.
    LaunchedEffect(
        client,
        productId.value
    ) {
        val billingClient = client
        val configuredProductId = productId.value

        if (
            billingClient == null ||
            configuredProductId.isNullOrBlank()
        ) {
            // Without a client or a non-blank product id no connection is made; billingReady stays
            // false and the button later reports that Google Play is not ready.
            return@LaunchedEffect
        }

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(
                result: BillingResult
            ) {
                if (result.responseCode !=
                    BillingClient.BillingResponseCode.OK
                ) {
                    // Setup failure leaves billingReady false and skips both queries.
                    screenMessage.value =
                        "Google Play belum siap: ${result.debugMessage}"
                    return
                }

                // Set before product details arrive, so launchGooglePlay must also check
                // productDetails separately.
                billingReady.value = true

                // Requests exactly one subscription product, the id the backend supplied.
                val productParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(configuredProductId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                    .build()

                // The result is asynchronous; taking firstOrNull fits the single requested
                // product, and an empty list leaves productDetails null.
                billingClient.queryProductDetailsAsync(
                    productParams
                ) { detailsResult, queryResult ->
                    if (detailsResult.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    ) {
                        productDetails.value =
                            queryResult.productDetailsList.firstOrNull()
                    } else {
                        screenMessage.value =
                            "Produk Google Play belum tersedia: ${detailsResult.debugMessage}"
                    }
                }

                // Includes suspended subscriptions, so those purchases are also sent to the
                // backend.
                val purchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .includeSuspendedSubscriptions(true)
                    .build()

                // Every purchase Play still reports for this account is sent to the backend each
                // time the connection is set up, so the same purchase token can be verified more
                // than once; a non-OK result here is ignored.
                billingClient.queryPurchasesAsync(
                    purchasesParams
                ) { purchaseResult, purchases ->
                    if (purchaseResult.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    ) {
                        purchases.forEach { purchase ->
                            verifyPurchase(
                                scope = scope,
                                screenMessage = screenMessage,
                                accessToken = accessToken,
                                subscription = subscription,
                                purchase = purchase
                            )
                        }
                    }
                }
            }

            // Only marks the client not ready; reconnection is left to the automatic reconnection
            // enabled on the builder.
            override fun onBillingServiceDisconnected() {
                billingReady.value = false
            }
        })
    }

    // When the client is replaced or the card leaves composition, the old client's connection is
    // ended; a null client needs nothing.
    DisposableEffect(client) {
        onDispose {
            client?.endConnection()
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = SpaSurface
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(
                12.dp
            )
        ) {
            Text(
                text = "Langganan",
                color = SpaTextPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text =
                    "Kelola status dan pembayaran langganan perusahaan.",
                color = SpaTextSecondary
            )

            // The spinner is drawn above the other content rather than replacing it.
            if (loading.value) {
                CircularProgressIndicator(
                    color = SpaPrimary
                )
            }

            // Shown only when the backend has returned subscription data, either from loading or
            // from a successful verification.
            subscription.value?.let {
                Card(
                    modifier =
                        Modifier.fillMaxWidth(),
                    shape =
                        RoundedCornerShape(14.dp),
                    colors =
                        CardDefaults.cardColors(
                            containerColor =
                                SpaBackground
                        )
                ) {
                    Column(
                        modifier =
                            Modifier.padding(16.dp),
                        verticalArrangement =
                            Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text =
                                "Status Subscription",
                            color =
                                SpaTextPrimary,
                            fontWeight =
                                FontWeight.Bold
                        )

                        Text(
                            text =
                                "Metode: ${
                                    it.payment_method
                                        ?: "-"
                                }",
                            color =
                                SpaTextSecondary
                        )

                        // Falls back to the status text when versi is missing, then to "-".
                        Text(
                            text =
                                "Versi: ${
                                    it.versi
                                        ?: it.subscription_status
                                        ?: "-"
                                }",
                            color =
                                SpaTextPrimary,
                            fontWeight =
                                FontWeight.SemiBold
                        )

                        Text(
                            text =
                                "Status: ${
                                    it.subscription_status
                                        ?: "-"
                                }",
                            color =
                                SpaTextSecondary
                        )

                        Text(
                            text =
                                "Mulai: ${
                                    it.tanggal_mulai
                                        ?: "-"
                                }",
                            color =
                                SpaTextSecondary
                        )

                        Text(
                            text =
                                "Masa Berakhir: ${
                                    it.tanggal_selesai
                                        ?: "-"
                                }",
                            color =
                                SpaTextSecondary
                        )

                        // auto_renew is read as a plain boolean, with no "-" fallback like the
                        // other fields.
                        Text(
                            text =
                                "Auto Renew: ${
                                    if (
                                        it.auto_renew
                                    ) {
                                        "YA"
                                    } else {
                                        "TIDAK"
                                    }
                                }",
                            color =
                                SpaTextSecondary
                        )
                    }
                }
            }

            Card(
                modifier =
                    Modifier.fillMaxWidth(),
                shape =
                    RoundedCornerShape(14.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor =
                            SpaBackground
                    )
            ) {
                Column(
                    modifier =
                        Modifier.padding(16.dp),
                    verticalArrangement =
                        Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text =
                            "Google Play",
                        color =
                            SpaTextPrimary,
                        fontWeight =
                            FontWeight.Bold
                    )

                    // The placeholder stays while the backend message is blank, both before
                    // loading completes and when the backend sends an empty message.
                    Text(
                        text =
                            googleMessage.value
                                .ifBlank {
                                    "Memeriksa konfigurasi Google Play..."
                                },
                        color =
                            SpaTextSecondary
                    )

                    // Enabled as soon as loading ends, regardless of billing readiness;
                    // launchGooglePlay explains in screenMessage why it cannot proceed.
                    Button(
                        onClick = {
                            launchGooglePlay(
                                client = client,
                                activity = activity,
                                productDetails =
                                    productDetails,
                                googleConfigured =
                                    googleConfigured,
                                googleMessage =
                                    googleMessage,
                                screenMessage =
                                    screenMessage,
                                billingReady =
                                    billingReady
                            )
                        },
                        enabled =
                            !loading.value,
                        content = `ComposableSingletons$SubscriptionSettingCardKt`.`lambda$1140288207`
                    )
                }
            }

            Card(
                modifier =
                    Modifier.fillMaxWidth(),
                shape =
                    RoundedCornerShape(14.dp),
                colors =
                    CardDefaults.cardColors(
                        containerColor =
                            SpaBackground
                    )
            ) {
                Column(
                    modifier =
                        Modifier.padding(16.dp),
                    verticalArrangement =
                        Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text =
                            "Pembayaran Manual",
                        color =
                            SpaTextPrimary,
                        fontWeight =
                            FontWeight.Bold
                    )

                    Text(
                        text =
                            manualMessage.value
                                .ifBlank {
                                    "Pembayaran manual diproses oleh admin pusat."
                                },
                        color =
                            SpaTextSecondary
                    )

                    Text(
                        text =
                            "Setelah pembayaran dikonfirmasi, status subscription akan diperbarui oleh admin pusat.",
                        color =
                            SpaTextSecondary
                    )
                }
            }

            // Shown last so the latest status or error sits below all sections.
            screenMessage.value?.let {
                Text(
                    text = it,
                    color = SpaPrimary
                )
            }
        }
    }
}

/**
 * Called both from the purchase listener and from the purchase query after connection. PENDING
 * purchases only set a waiting message, other states besides PURCHASED are dropped silently, and
 * purchased ones have their token posted to the backend in a coroutine.
 */
internal fun verifyPurchase(
    scope: CoroutineScope,
    screenMessage: MutableState<String?>,
    accessToken: String,
    subscription: MutableState<SubscriptionData?>,
    purchase: Purchase
) {
    if (purchase.purchaseState ==
        Purchase.PurchaseState.PENDING
    ) {
        screenMessage.value =
            "Pembayaran Google Play masih menunggu penyelesaian pembayaran."
        return
    }

    if (purchase.purchaseState !=
        Purchase.PurchaseState.PURCHASED
    ) {
        // Covers the unspecified state, which gets no message.
        return
    }

    // Runs in the caller's composition scope, so the request stops if the card is disposed before
    // the reply.
    scope.launch {
        screenMessage.value =
            "Memverifikasi pembayaran Google Play..."

        try {
            val response =
                ApiClient.apiService.verifyGooglePlayPurchase(
                    "Bearer $accessToken",
                    VerifyGooglePlayRequest(
                        purchase_token =
                            purchase.purchaseToken
                    )
                )
            val body = response.body()

            if (
                response.isSuccessful &&
                body != null &&
                body.success
            ) {
                // The backend reply replaces the displayed status; a null data field hides the
                // status card.
                subscription.value = body.data

                screenMessage.value =
                    body.message
                        ?: "Pembayaran berhasil diverifikasi."
            } else {
                // For the GOOGLE_PLAY_NOT_CONFIGURED code the backend message is shown unchanged,
                // and if that message is null the message line disappears; other failures use the
                // formatted HTTP error.
                screenMessage.value =
                    if (body?.code ==
                        "GOOGLE_PLAY_NOT_CONFIGURED"
                    ) {
                        body.message
                    } else {
                        subscriptionHttpError(
                            "Verifikasi Google Play",
                            response.code(),
                            body?.message
                        )
                    }
            }
        } catch (e: Exception) {
            screenMessage.value =
                subscriptionExceptionError(
                    "memverifikasi pembayaran Google Play",
                    e
                )
        }
    }
}

/**
 * Checks run in a fixed order, configuration first, then client, activity, readiness and product
 * details, then the offer token, so the user sees the most basic missing piece. The purchase
 * outcome is not returned here; it arrives through the client's purchases listener.
 */
private fun launchGooglePlay(
    client: BillingClient?,
    activity: Activity?,
    productDetails: MutableState<ProductDetails?>,
    googleConfigured: MutableState<Boolean>,
    googleMessage: MutableState<String>,
    screenMessage: MutableState<String?>,
    billingReady: MutableState<Boolean>
) {
    val details =
        productDetails.value

    // When Google Play is not configured, the backend's own explanation is reused, with a fixed
    // fallback if that text is blank.
    if (!googleConfigured.value) {
        screenMessage.value =
            googleMessage.value
                .ifBlank {
                    "Google Play Developer belum dikonfigurasi."
                }

        return
    }

    // Any of these missing gives the same retry message, whether the cause is a non-Activity
    // context, an unfinished connection or product details not yet loaded.
    if (
        client == null ||
        activity == null ||
        !billingReady.value ||
        details == null
    ) {
        screenMessage.value =
            "Google Play belum siap. Silakan coba lagi."

        return
    }

    // Only the first offer of the product is ever used; any other offers or base plans listed
    // after it cannot be chosen from this card.
    val offerToken =
        details.subscriptionOfferDetails
            ?.firstOrNull()
            ?.offerToken

    if (offerToken.isNullOrBlank()) {
        screenMessage.value =
            "Penawaran subscription Google Play belum tersedia."

        return
    }

    // A subscription flow needs both the product details and one of its offer tokens.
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

    val launchResult =
        client.launchBillingFlow(
            activity,
            flowParams
        )

    // Only a failure to open the flow is reported; an OK result means the sheet opened, and
    // completion or cancellation comes back through the listener.
    if (
        launchResult.responseCode !=
            BillingClient.BillingResponseCode.OK
    ) {
        screenMessage.value =
            "Google Play tidak dapat membuka pembayaran: ${launchResult.debugMessage}"
    }
}

/**
 * Builds the server error text; for example ("Verifikasi Google Play", 500, "x") gives "Verifikasi
 * Google Play gagal (500): x", and a blank message drops the detail and shows only the code.
 */
private fun subscriptionHttpError(
    action: String,
    code: Int,
    message: String?
): String {
    return if (message.isNullOrBlank()) {
        "$action gagal. Kode server: $code"
    } else {
        "$action gagal ($code): $message"
    }
}

/**
 * Uses the exception message when it is non-blank; otherwise a fixed text that points to the
 * server connection is shown, for example an exception with an empty message.
 */
private fun subscriptionExceptionError(
    action: String,
    exception: Exception
): String {
    val detail = exception.message
        ?.takeIf { it.isNotBlank() }

    return if (detail != null) {
        "Gagal $action: $detail"
    } else {
        "Gagal $action. Periksa koneksi server."
    }
}
