/*
 * Drives the real MainActivity under Robolectric against the in-process stub server, covering
 * login, the menu shell, the subscription lock, logout and 401 handling, registration, the
 * lifecycle worker and token restore. Each test starts from the seed that TestSupport.prepare
 * restores, sets the company's subscription state directly in the server's store with setPaid, and
 * then acts only through the UI. Results are checked on screen, in the session's shared
 * preferences (username, access_token), in WorkManager's unique work and in posted notifications.
 * Network answers arrive asynchronously, so every step polls with waitForText or clickText instead
 * of asserting at once.
 */
package com.example.executivespapos

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.CompanyLifecycleWorker
import com.example.executivespapos.network.CompanyRegistrationRequest
import com.example.executivespapos.stubs.server.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter rather than a stored value, so each read fetches the preferences from the
     * application context of the Robolectric environment that is currently running.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("executive_spa_pos_session", Context.MODE_PRIVATE)

    /**
     * Restores the stub server's seed before each test; setPaid calls made later in a test only
     * change the company's two subscription fields.
     */
    @Before
    fun server() = TestSupport.prepare()

    @Test
    fun paidLoginOpensTheMenuAndEachScreenReturnsToDashboard() {
        TestSupport.setPaid(true)
        compose.login()
        compose.waitForText("Logout")
        assertEquals("owner", prefs.getString("username", null))
        // Exactly one entry under the unique name "company_lifecycle_warning" shows that a paid
        // login scheduled the lifecycle check once.
        val work = WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork("company_lifecycle_warning").get()
        assertEquals(1, work.size)
        compose.clickText("Master")
        compose.waitForText("MASTER")
        compose.clickText("Subscription")
        compose.waitForText("Kembali ke Dashboard")
        compose.clickText("Kembali ke Dashboard")
        // The back button's text disappearing is the sign that the screen was left for the
        // dashboard.
        compose.waitUntil { compose.onAllNodesWithText("Kembali ke Dashboard").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun everyMenuEntryOpensItsScreenAndItsDashboardActionReturns() {
        TestSupport.setPaid(true)
        compose.login()
        compose.waitForText("DASHBOARD")
        val entries = mapOf(
            "Penjualan" to listOf("Booking", "Status Therapist", "Profil Therapist", "Laporan Penjualan"),
            "Inventory" to listOf("Product", "Stock Opname", "Laporan Stock"),
            "Accounting" to listOf("Account", "Buku", "Transaksi Buku", "Laporan Account", "Laporan Buku"),
            "Master" to listOf("User", "Therapist", "Room", "Paket", "Setting", "Subscription")
        )
        // mapOf keeps insertion order, so the groups are walked as listed. openMenu clicks the
        // group only when the entry is not already visible, so a group left expanded by the
        // previous iteration is not collapsed again.
        for ((group, children) in entries) for (entry in children) {
            compose.openMenu(group, entry)
            compose.waitForIdle()
            // The message is the entry's name, so a failure names the screen that lost the shell's
            // Logout action.
            assertTrue(entry, compose.onAllNodesWithText("Logout").fetchSemanticsNodes().isNotEmpty())
            // Only some screens offer the back action; on the others the loop goes on from the
            // current screen, and the next openMenu reaches the menu from there.
            if (compose.onAllNodesWithText("Kembali ke Dashboard").fetchSemanticsNodes().isNotEmpty()) {
                compose.clickText("Kembali ke Dashboard")
                compose.waitForText("DASHBOARD")
            }
        }
    }

    @Test
    fun unpaidLoginIsLockedAndGooglePlayAnswersAsBillingDoesHere() {
        // Writes TERKUNCI and BELUM_DIAKTIFKAN into the company's subscription, which the app must
        // show as a locked screen.
        TestSupport.setPaid(false)
        compose.login()
        compose.waitForText("Akses Aplikasi Dikunci")
        compose.waitForText("Hubungi admin pusat")
        compose.clickText("Bayar melalui Google Play")
        compose.waitForText("Google Play Developer belum dikonfigurasi.")
        // The mixed-case "Dashboard" must appear nowhere, so the locked user never reaches the
        // dashboard.
        assertTrue(compose.onAllNodesWithText("Dashboard").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndAnEmptyFieldSendsNothing() {
        compose.waitForText("ID Perusahaan")
        compose.clickText("Login")
        compose.waitForIdle()
        // The empty company ID is refused on the device with a toast, read here through
        // ShadowToast, before any request is made.
        assertEquals("ID Perusahaan wajib diisi.", ShadowToast.getTextOfLatestToast())
        compose.login(password = "salah")
        compose.waitForText("ID perusahaan, username atau password salah.")
        // A refused login must leave no token in the session preferences.
        assertNull(prefs.getString("access_token", null))
    }

    @Test
    fun logoutFromTheMenuAndA401BothEndTheSession() {
        TestSupport.setPaid(true)
        compose.login()
        compose.waitForText("Logout")
        compose.clickText("Logout")
        compose.waitForText("ID Perusahaan")
        assertNull(prefs.getString("access_token", null))

        compose.login()
        compose.waitForText("Logout")
        // With the server's token store emptied, the next authenticated request of the app gets a
        // 401, which must end the session the same way Logout does.
        StubServer.store.tokens.clear()
        // the dashboard's own refresh may meet the 401 first and end the session before these clicks
        runCatching { compose.clickText("Master"); compose.clickText("Subscription") }
        compose.waitForText("ID Perusahaan")
        assertNull(prefs.getString("access_token", null))
    }

    @Test
    fun registrationWithThePlaceholderClientShowsItsConfigurationMessage() {
        compose.waitForText("Daftar")
        compose.clickText("Daftar")
        compose.waitForText("REGISTRASI PERUSAHAAN")
        compose.typeInto("Nama Usaha Spa", "Spa Baru")
        compose.typeInto("Nama Owner", "Budi")
        compose.clickText("Daftar dengan Google")
        compose.waitForText("GOOGLE AUTH CONFIG ERROR")

        // Calls the registration endpoint directly, because the UI stops at the Google
        // configuration error. The server must then hold the new company with exactly one user,
        // whose username is the one the response returned.
        val response = runBlocking {
            ApiClient.apiService.registerCompany(CompanyRegistrationRequest("Spa Baru", "Budi", "google-token"))
        }
        // If the body or its data is missing, the !! throws and the test fails.
        val data = response.body()!!.data!!
        val company = StubServer.store.company(data.kode_perusahaan)
        assertEquals("Spa Baru", company.name)
        assertEquals(data.username, company.users.single().username)
    }

    @Test
    fun lifecycleWorkerNotifiesWhenTheServerWarns() {
        TestSupport.setPaid(true)
        compose.login()
        compose.waitForText("Logout")
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(compose.activity.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val worker = TestListenableWorkerBuilder<CompanyLifecycleWorker>(context).build()
        val manager = context.getSystemService(android.app.NotificationManager::class.java)
        // Any request of the app (its board, the scheduled check) is activity, so the last activity
        // is moved back again until the worker's own request meets it.
        compose.waitUntil(10_000) {
            // This is reset on every poll because the app's own requests refresh lastActivity, so
            // the company looks 80 days idle only when the worker runs right after the reset.
            TestSupport.company.lastActivity = LocalDateTime.now().minusDays(80)
            // Every run must report success; the poll ends only once notification 3005 has been
            // posted.
            assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
            shadowOf(manager).getNotification(3005) != null
        }
        // "android.text" is the notification's EXTRA_TEXT, and it must contain the word hari.
        assertTrue(shadowOf(manager).getNotification(3005).extras.getString("android.text").orEmpty().contains("hari"))
    }

    @Test
    fun restoredTokenOpensStraightInAndAnUnknownOneReturnsToLogin() {
        TestSupport.setPaid(true)
        // Mints a token for the seed owner directly in the stub server, so no login screen is
        // involved.
        val token = StubServer.newToken(TestSupport.company, TestSupport.company.users.first())
        // commit writes synchronously, so the recreated activity is sure to read the token.
        prefs.edit().putString("access_token", token).commit()
        // Recreating the activity runs its start-up again, which must take the stored token and
        // open the shell directly.
        compose.activityRule.scenario.recreate()
        compose.waitForText("Logout")

        // A token the server does not know must be rejected and lead back to the login screen.
        prefs.edit().putString("access_token", "unknown").commit()
        compose.activityRule.scenario.recreate()
        compose.waitForText("ID Perusahaan")
    }
}
