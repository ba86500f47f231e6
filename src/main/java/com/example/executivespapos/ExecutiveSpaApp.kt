/*
 * Restores a session from shared preferences, verifies the stored token with the server and then
 * decides what the whole app shows. A fixed-priority when picks one of six views: login, session
 * error with retry, verification spinner, locked subscription, open room transaction, or the
 * side-menu layout with the selected screen. All session and navigation state lives in remembered
 * MutableState values. The helper functions and ExecutiveSpaAppLogoutCollector receive these
 * states and write them, and that collector resets them for the Logout entry, the error view and
 * SessionManager.sessionExpired alike. Logging in sets loggedIn, which starts verification. A room
 * click on the dashboard goes through openTransactionForRoom, whose non-null room id replaces the
 * menu layout until onClose clears it.
 */
package com.example.executivespapos

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.CompanyLifecycleScheduler
import com.example.executivespapos.network.SessionManager
import com.example.executivespapos.network.SubscriptionStatusResponse
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.screens.InputTransaksiPenjualanScreen
import com.example.executivespapos.screens.LaporanAccountScreen
import com.example.executivespapos.screens.LaporanBukuScreen
import com.example.executivespapos.screens.LaporanPenjualanScreen
import com.example.executivespapos.screens.LaporanStockScreen
import com.example.executivespapos.screens.LoginScreen
import com.example.executivespapos.screens.MasterScreen
import com.example.executivespapos.screens.SettingScreen
import com.example.executivespapos.screens.ProductScreen
import com.example.executivespapos.screens.RoomScreen
import com.example.executivespapos.screens.TherapistScreen
import com.example.executivespapos.screens.AccountTransaksiScreen
import com.example.executivespapos.screens.BukuScreen
import com.example.executivespapos.screens.PaketScreen
import com.example.executivespapos.screens.SubscriptionScreen
import com.example.executivespapos.screens.UserScreen
import com.example.executivespapos.screens.ProfilTherapistScreen
import com.example.executivespapos.screens.StatusTherapistScreen
import com.example.executivespapos.screens.TransaksiPenjualanScreen
import com.example.executivespapos.screens.BookingScreen
import com.example.executivespapos.screens.StockOpnameScreen
import com.example.executivespapos.screens.TransaksiBukuScreen
import com.example.executivespapos.ui.components.LogoCache
import com.example.executivespapos.ui.components.MenuIcon
import com.example.executivespapos.ui.components.SpaSubmenuHeader
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.components.UserIcon
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import retrofit2.Response

/**
 * Takes the token as a captured string, so a call made during verification uses the token that run
 * started with rather than the current accessToken value.
 */
private suspend fun checkSubscriptionStatus(tokenToCheck: String) =
    ApiClient.apiService.getSubscriptionStatus("Bearer $tokenToCheck")

/**
 * Called only by the verification effect, with the token captured when that run started; its body
 * carries the success flag and the user record read there.
 */
private suspend fun requestVerifyToken(tokenToCheck: String) =
    ApiClient.apiService.verifyToken("Bearer $tokenToCheck")

/**
 * Reads accessToken at call time, so leaving the Subscription page checks the status with whatever
 * token is current then.
 */
private suspend fun requestSubscriptionStatus(
    accessToken: MutableState<String>
): Response<SubscriptionStatusResponse> {
    return ApiClient.apiService.getSubscriptionStatus(
        "Bearer ${accessToken.value}"
    )
}

/**
 * Called only when LogoCache holds no bitmap. A successful decode also fills the cache, so the
 * remembered companyLogo and the next verification reuse it without a download.
 */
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
            // A non-2xx response also gives null, so companyLogo becomes null and the menu header
            // shows the outlet name without an image.
            null
        }
    }.getOrNull()
}

/**
 * Sets the three states that make ExecutiveSpaApp show InputTransaksiPenjualanScreen, and a
 * non-null inputTransactionRoomId is what switches the view. Example: posisi "close" with room 5
 * and transaction 12 gives room 5, id 12, read-only true, with no request. Posisi "OPEN" with a
 * successful response carrying id_penjualan 30 gives id 30 and read-only false. If that request
 * fails, it falls back to id 12.
 */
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

    // These are written only after the open request returns, so the dashboard stays on screen
    // while the room is being opened.
    inputTransactionRoomId.value = roomId
    inputTransactionId.value = resolvedTransactionId
    inputTransactionReadOnlyClose.value = false
}

/**
 * Each emitted Unit performs a full logout: session state, stored preferences and navigation state
 * all go back to their defaults.
 */
private class ExecutiveSpaAppLogoutCollector(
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
    /**
     * Runs for three sources: the sessionExpired flow, the error view's outlined button and the
     * Logout menu entry. Every call applies the same resets, so a repeated emit leaves the same
     * state.
     */
    override suspend fun emit(value: Unit) {
        // Scheduled company work is cancelled first, before the token it would use is cleared.
        CompanyLifecycleScheduler.cancel(context)
        // A verification run still waiting on its verify request sees the changed token and
        // returns without writing user data.
        accessToken.value = ""
        username.value = ""
        outletName.value = ""
        // The role resets to "OWNER", not to an empty string.
        userRole.value = "OWNER"
        companyLogo.value = null
        // Both the state and the shared LogoCache are cleared, so the next login downloads the
        // logo again instead of showing the previous session's one.
        LogoCache.clear()
        // apply() writes in the background; the in-memory values above are already cleared.
        sessionPreferences.edit()
            .remove("access_token")
            .remove("username")
            .remove("nama_perusahaan")
            .remove("user_role")
            .apply()
        // Without clearing the room id, the next login would land straight in the previous room's
        // transaction screen, since these remembered states outlive the session.
        inputTransactionRoomId.value = null
        inputTransactionId.value = null
        inputTransactionReadOnlyClose.value = false
        dashboardRefreshKey.value = 0
        // Navigation returns to the same defaults the remembered states start with: Dashboard
        // selected and only Master expanded.
        selected.value = "Dashboard"
        expanded.value = setOf("Master")
        // The next verification reads the subscription again and sets the lock from it.
        subscriptionLocked.value = false
        // loggedIn is cleared last, so anything reacting to it sees an already-reset session.
        loggedIn.value = false
    }
}

/** The side menu: a group with no children is a screen (or the logout) of its own. */
private val menuGroups = listOf(
    MenuGroup("Dashboard", "dashboard", emptyList()),
    MenuGroup("Penjualan", "penjualan", listOf("Booking", "Status Therapist", "Profil Therapist", "Laporan Penjualan")),
    MenuGroup("Inventory", "inventory", listOf("Product", "Stock Opname", "Laporan Stock")),
    MenuGroup("Accounting", "accounting", listOf("Account", "Buku", "Transaksi Buku", "Laporan Account", "Laporan Buku")),
    MenuGroup("Master", "master", listOf("User", "Therapist", "Room", "Paket", "Setting", "Subscription")),
    MenuGroup("Logout", "logout", emptyList())
)

/**
 * The when below shows the first view whose condition holds. A session error therefore hides the
 * subscription lock, and an open room transaction hides the whole menu until its onClose runs.
 */
@Composable
fun ExecutiveSpaApp() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One private preferences file holds the four session keys read here, written at login and
    // verification, and removed by the logout collector.
    val sessionPreferences = remember { context.getSharedPreferences("executive_spa_pos_session", Context.MODE_PRIVATE) }
    val accessToken = remember { mutableStateOf(sessionPreferences.getString("access_token", "").orEmpty()) }
    val username = remember { mutableStateOf(sessionPreferences.getString("username", "").orEmpty()) }
    val outletName = remember { mutableStateOf(sessionPreferences.getString("nama_perusahaan", "").orEmpty()) }
    // A missing role defaults to "OWNER", matching the value logout resets to.
    val userRole = remember { mutableStateOf(sessionPreferences.getString("user_role", "OWNER") ?: "OWNER") }
    // Starts from LogoCache, so a logo cached earlier in the process shows before verification
    // finishes.
    val companyLogo = remember { mutableStateOf(LogoCache.get()) }
    val inputTransactionRoomId = remember { mutableStateOf<Long?>(null) }
    val inputTransactionId = remember { mutableStateOf<Long?>(null) }
    val inputTransactionReadOnlyClose = remember { mutableStateOf(false) }
    val dashboardRefreshKey = remember { mutableStateOf(0) }
    val selected = remember { mutableStateOf("Dashboard") }
    val expanded = remember { mutableStateOf(setOf("Master")) }
    val subscriptionLocked = remember { mutableStateOf(false) }
    // A stored non-blank token counts as logged in at start, which starts the verification effect;
    // a blank one opens the login screen.
    val loggedIn = remember { mutableStateOf(accessToken.value.isNotBlank()) }
    val checkingSession = remember { mutableStateOf(false) }
    val sessionError = remember { mutableStateOf<String?>(null) }
    // Incremented by the error view's retry button; as a key of the verification effect it
    // restarts verification without touching loggedIn.
    val retryKey = remember { mutableStateOf(0) }

    // Remembered once, so one instance receives every logout and always writes the same state
    // objects the UI reads.
    val logoutCollector = remember {
        ExecutiveSpaAppLogoutCollector(
            context, sessionPreferences, accessToken, username, outletName, userRole, companyLogo,
            inputTransactionRoomId, inputTransactionId, inputTransactionReadOnlyClose, dashboardRefreshKey,
            selected, expanded, subscriptionLocked, loggedIn
        )
    }
    // The result callback is empty: the permission is requested, but granting or denying it
    // changes nothing here.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // A 401 on any authenticated call ends the session the same way as the Logout entry.
    LaunchedEffect(Unit) { SessionManager.sessionExpired.collect(logoutCollector) }

    // After login or with a stored token: verify it, read the subscription, then the logo.
    LaunchedEffect(loggedIn.value, retryKey.value) {
        // Logout sets loggedIn to false, which restarts this effect, and it returns here at once.
        if (!loggedIn.value) return@LaunchedEffect
        // Captured so the check after the verify request can tell whether a logout or a new login
        // replaced the token while it waited.
        val tokenToCheck = accessToken.value
        // The spinner view takes over while this runs. Clearing sessionError matters on a retry,
        // because the error view comes earlier in the when and would otherwise stay on screen.
        checkingSession.value = true
        sessionError.value = null
        try {
            val verify = requestVerifyToken(tokenToCheck)
            if (accessToken.value != tokenToCheck) return@LaunchedEffect
            val user = verify.body()?.data
            // All three must hold: a 2xx status, success true in the body and a non-null user. Any
            // other outcome ends the run, and every code except 401 leaves the error view with its
            // retry button.
            if (!verify.isSuccessful || verify.body()?.success != true || user == null) {
                // A 401 has already logged out through the interceptor.
                if (verify.code() != 401) sessionError.value = friendlyHttpError("verifikasi sesi", verify.code(), verify.body()?.message)
                return@LaunchedEffect
            }
            // Server values replace the stored ones both in state and in preferences, so the next
            // start shows the current name, outlet and role.
            username.value = user.username
            outletName.value = user.nama_perusahaan.orEmpty()
            userRole.value = user.role
            sessionPreferences.edit()
                .putString("username", user.username)
                .putString("nama_perusahaan", user.nama_perusahaan.orEmpty())
                .putString("user_role", user.role)
                .apply()
            // Example: status_akses "aktif" unlocks. "NONAKTIF", a missing field or a failed
            // response with no body makes the comparison non-true and locks the app.
            val status = checkSubscriptionStatus(tokenToCheck)
            // Access is open only while the stored subscription says so.
            subscriptionLocked.value = status.body()?.data?.status_akses?.equals("AKTIF", ignoreCase = true) != true
            // Company work is scheduled only after a successful verify; the logout collector
            // cancels it.
            CompanyLifecycleScheduler.schedule(context)
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so the
            // request is skipped on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            // The cache comes first, then the download; a failed download leaves companyLogo null
            // rather than raising an error.
            companyLogo.value = LogoCache.get() ?: downloadCompanyLogo(accessToken)
        } catch (e: Exception) {
            // Exceptions thrown by the verify or subscription requests, or by the state updates
            // between them, land here and show the error view. The logo download catches its own
            // exceptions.
            sessionError.value = friendlyExceptionError("verifikasi sesi", e)
        } finally {
            // In finally, so the spinner is cleared after early returns and exceptions as well.
            checkingSession.value = false
        }
    }

    // Shared by the screens below, while the Subscription menu entry passes its own handler that
    // also rereads the lock.
    val onDashboardClick: () -> Unit = { selected.value = "Dashboard" }
    when {
        // On success the token and profile are stored before loggedIn turns true, so the
        // verification it starts uses the new token; selected goes back to Dashboard.
        !loggedIn.value -> LoginScreen(onLoginSuccess = { token, user, namaPerusahaan, role ->
            sessionPreferences.edit()
                .putString("access_token", token)
                .putString("username", user)
                .putString("nama_perusahaan", namaPerusahaan)
                .putString("user_role", role)
                .apply()
            accessToken.value = token
            username.value = user
            outletName.value = namaPerusahaan
            userRole.value = role
            selected.value = "Dashboard"
            loggedIn.value = true
        })

        // Shown when verification failed for a reason other than a 401. The filled button bumps
        // retryKey to run verification again, and the outlined one logs out.
        sessionError.value != null -> Column(
            Modifier.fillMaxSize().background(SpaBackground).padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(sessionError.value.orEmpty(), color = SpaError, fontSize = 16.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = { retryKey.value++ }, content = `ComposableSingletons$MainActivityKt`.`lambda$1827818988`)
                OutlinedButton(onClick = { scope.launch { logoutCollector.emit(Unit) } }, content = `ComposableSingletons$MainActivityKt`.`lambda$-1900662785`)
            }
        }

        checkingSession.value -> Box(Modifier.fillMaxSize().background(SpaBackground), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = SpaPrimary)
        }

        // While locked, only the Subscription screen in locked mode and a Logout action are
        // reachable; the side menu is not drawn.
        subscriptionLocked.value -> Column(Modifier.fillMaxSize().background(SpaBackground)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 28.dp, vertical = 12.dp), horizontalArrangement = Arrangement.End) {
                SpaTextAction("Logout", onClick = { scope.launch { logoutCollector.emit(Unit) } })
            }
            // Its onDashboardClick only changes selected, so this view stays until verification or
            // logout sets subscriptionLocked to false.
            SubscriptionScreen(accessToken.value, onDashboardClick = onDashboardClick, lockedMode = true)
        }

        // The non-null assertion relies on this branch's condition. onClose clears all three
        // transaction states and bumps dashboardRefreshKey, so the dashboard receives a new
        // refresh key when it reappears.
        inputTransactionRoomId.value != null -> InputTransaksiPenjualanScreen(
            accessToken.value, username.value, inputTransactionRoomId.value!!, inputTransactionId.value, inputTransactionReadOnlyClose.value,
            onClose = {
                inputTransactionRoomId.value = null
                inputTransactionId.value = null
                inputTransactionReadOnlyClose.value = false
                dashboardRefreshKey.value++
            }
        )

        else -> Row(Modifier.fillMaxSize().background(SpaBackground)) {
            // A fixed 230 dp side menu that scrolls vertically when its entries exceed the height.
            Column(
                Modifier.width(230.dp).fillMaxHeight().background(SpaSurface).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 12.dp)) {
                    companyLogo.value?.let {
                        Image(it.asImageBitmap(), contentDescription = "Logo", modifier = Modifier.size(40.dp))
                        Spacer(Modifier.width(8.dp))
                    }
                    Column {
                        Text(outletName.value, color = SpaTextPrimary, fontWeight = FontWeight.Bold)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            UserIcon(Modifier.size(14.dp))
                            Spacer(Modifier.width(4.dp))
                            Text("${username.value} · ${userRole.value}", color = SpaTextSecondary, fontSize = 12.sp)
                        }
                    }
                }
                for (group in menuGroups) {
                    // A group is highlighted when it or one of its children is selected, so a
                    // parent stays marked while a child screen is shown.
                    val active = selected.value == group.title || group.children.contains(selected.value)
                    MenuRow(group.title, active) {
                        // Logout is matched by icon key, not by title. A group without children
                        // selects itself. A group with children toggles its expansion, and only
                        // Master also selects its own screen. Example: with expanded {"Master"},
                        // clicking Penjualan gives {"Master", "Penjualan"}, and clicking it again
                        // removes it.
                        when {
                            group.icon == "logout" -> scope.launch { logoutCollector.emit(Unit) }
                            group.children.isEmpty() -> selected.value = group.title
                            else -> {
                                expanded.value = if (group.title in expanded.value) expanded.value - group.title else expanded.value + group.title
                                if (group.title == "Master") selected.value = "Master"
                            }
                        }
                    }
                    // Children are listed only under expanded groups; the initial set expands
                    // Master alone.
                    if (group.title in expanded.value) {
                        for (child in group.children) MenuRow(child, selected.value == child, indent = true) { selected.value = child }
                    }
                }
            }
            Box(Modifier.weight(1f).fillMaxHeight()) {
                // Each menu title maps to one screen. MasterScreen's onMenuClick can select any
                // title by its string, and a title with no branch falls back to a bare header
                // showing it in upper case.
                when (selected.value) {
                    "Dashboard" -> TransaksiPenjualanScreen(accessToken.value, dashboardRefreshKey.value) { room, _, posisi, _ ->
                        scope.launch {
                            // The room's own transaction_id is the fallback when opening fails;
                            // the callback's second and fourth arguments are not used.
                            openTransactionForRoom(posisi, room.id_room, room.transaction_id, room.lokasi, accessToken,
                                inputTransactionRoomId, inputTransactionId, inputTransactionReadOnlyClose)
                        }
                    }
                    "Master" -> MasterScreen(onDashboardClick = onDashboardClick, onMenuClick = { selected.value = it })
                    "Setting" -> SettingScreen(accessToken.value, onDashboardClick, onLogoChanged = { companyLogo.value = it })
                    "User" -> UserScreen(accessToken.value, userRole.value, username.value, onDashboardClick)
                    "Account" -> AccountTransaksiScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Buku" -> BukuScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Paket" -> PaketScreen(accessToken.value, onDashboardClick)
                    "Status Therapist" -> StatusTherapistScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Profil Therapist" -> ProfilTherapistScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Subscription" -> SubscriptionScreen(accessToken.value, onDashboardClick = {
                        // Leaving the subscription page reads the status again, so a purchase or expiry takes effect.
                        scope.launch {
                            // Here a failed or empty response leaves the lock as it was, whereas
                            // at verification a missing status locks. Example: status_akses
                            // "NONAKTIF" sets the lock and the when switches to the locked view;
                            // Dashboard is selected in every case.
                            runCatching { requestSubscriptionStatus(accessToken) }.getOrNull()?.body()?.data?.let {
                                subscriptionLocked.value = it.status_akses?.equals("AKTIF", ignoreCase = true) != true
                            }
                            selected.value = "Dashboard"
                        }
                    })
                    "Therapist" -> TherapistScreen(accessToken.value, onDashboardClick = onDashboardClick, currentRole = userRole.value)
                    "Room" -> RoomScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Product" -> ProductScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Laporan Penjualan" -> LaporanPenjualanScreen(accessToken.value, outletName.value, onDashboardClick)
                    "Laporan Stock" -> LaporanStockScreen(accessToken.value, outletName.value, onDashboardClick)
                    "Laporan Account" -> LaporanAccountScreen(accessToken.value, outletName.value, onDashboardClick)
                    "Laporan Buku" -> LaporanBukuScreen(accessToken.value, outletName.value, onDashboardClick)
                    "Booking" -> BookingScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Transaksi Buku" -> TransaksiBukuScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    "Stock Opname" -> StockOpnameScreen(accessToken.value, onDashboardClick = onDashboardClick)
                    else -> SpaSubmenuHeader(selected.value.uppercase(), onDashboardClick)
                }
            }
        }
    }
}

/**
 * Child rows get a 40 dp start indent and smaller text. The icon comes from the menuGroups entry
 * whose title equals the label, so child rows, which have no such entry, show no icon.
 */
@Composable
private fun MenuRow(label: String, active: Boolean, indent: Boolean = false, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .background(if (active) SpaBorder else SpaSurface, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(start = if (indent) 40.dp else 8.dp, top = 9.dp, bottom = 9.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val kind = menuGroups.firstOrNull { it.title == label }?.icon
        if (kind != null) {
            MenuIcon(kind, active)
            Spacer(Modifier.width(10.dp))
        }
        Text(label, color = if (active) SpaPrimary else SpaTextPrimary, fontSize = if (indent) 14.sp else 15.sp)
    }
}
