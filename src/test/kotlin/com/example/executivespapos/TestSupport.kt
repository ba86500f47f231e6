package com.example.executivespapos

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.getOrNull
import com.example.executivespapos.stubs.server.Company
import com.example.executivespapos.stubs.server.StubServer

/** The stand-in server, once per JVM, and what the tests do to reach the app's jobs. */
object TestSupport {
    const val COMPANY = "SPA001"
    const val OWNER = "owner"
    const val OWNER_PASSWORD = "owner123"

    val baseUrl: String by lazy { StubServer.start().also { System.setProperty("api.base.url", it) } }

    /**
     * Call in each test's @Before: the server, and the manifest's androidx.startup provider
     * (WorkManager), which Robolectric registers but does not start.
     */
    fun prepare() {
        baseUrl
        // Each test starts from the seed: no records of other tests, only the seed owner.
        company.tables.clear()
        company.files.clear()
        company.users.retainAll { it.username == OWNER }
        StubServer.dropped.clear()
        // Granted up front, so the shell's request starts no activity that a test's picker would meet first.
        org.robolectric.Shadows.shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        org.robolectric.Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java, "com.example.executivespapos.androidx-startup"
        )
    }

    val company: Company get() = StubServer.store.company(COMPANY)

    /** Test code alone may open the subscription lock, by writing the server's store. */
    fun setPaid(paid: Boolean) {
        baseUrl
        company.subscription.addProperty("status_akses", if (paid) "AKTIF" else "TERKUNCI")
        company.subscription.addProperty("subscription_status", if (paid) "AKTIF" else "BELUM_DIAKTIFKAN")
    }
}

fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 10_000) = try {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
} catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
    throw AssertionError("\"$text\" not shown; the screen shows: " + screenTexts(), e)
}

/** The texts on the screen, for a failing wait. */
fun ComposeTestRule.screenTexts(): List<String> =
    onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { root ->
        generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
            .flatMap { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    }

/** Clicks the first node showing the text, once it is shown (lists reload after a dialog closes). */
fun ComposeTestRule.clickText(text: String): SemanticsNodeInteraction {
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(text).onFirst().performClick()
}

fun SemanticsNodeInteractionsProvider.typeInto(label: String, value: String) =
    onNode(hasSetTextAction() and hasText(label)).performTextInput(value)

/** Logs in through the login screen as a user would. */
fun ComposeTestRule.login(company: String = TestSupport.COMPANY, user: String = TestSupport.OWNER, password: String = TestSupport.OWNER_PASSWORD) {
    waitForText("ID Perusahaan")
    typeInto("ID Perusahaan", company)
    typeInto("Username", user)
    typeInto("Password", password)
    onNode(hasText("Login") and androidx.compose.ui.test.hasClickAction()).performClick()
}

/** Logs in with the company marked paid and opens a menu entry (its group is expanded first). */
fun ComposeTestRule.openMenu(group: String, entry: String) {
    waitForText("Logout")
    if (onAllNodesWithText(entry).fetchSemanticsNodes().isEmpty()) clickText(group)
    clickText(entry)
}
