/*
 * These tests cover the Master pages: the company profile and settings, logo upload with cropping,
 * the subscription page, and user management by role. Before each test, server() resets the stub
 * company to a known profile: only the owner user, no logo (stored or cached), and one setting
 * row. Each test logs in through the UI, opens a page from the menu and checks both the screen and
 * what the stub server now stores. canLogIn calls the login API directly, so the effect of a user
 * change is checked apart from the UI.
 */
package com.example.executivespapos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.LoginRequest
import com.example.executivespapos.stubs.server.StubServer
import com.example.executivespapos.ui.components.LogoCache
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun server() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        // Clearing the cache keeps a logo shown in an earlier test from reappearing once the
        // stored file is removed.
        LogoCache.clear()
        // Only the owner is kept, so the user list and the Edit/Hapus counts start from one known
        // row.
        TestSupport.company.users.removeAll { it.username != TestSupport.OWNER }
        TestSupport.company.name = "Executive Spa Demo"
        TestSupport.company.address = "Jl. Melati No. 1, Jakarta"
        TestSupport.company.files.remove("logo")
        TestSupport.company.table("setting").apply {
            clear()
            add(JsonObject().apply {
                addProperty("id_setting", 1); addProperty("PPN", 11); addProperty("Happy_Hour_Start", 10); addProperty("Happy_Hour_End", 18)
                addProperty("Komisi_Invite_Therapist", 25000); addProperty("komisi_invite_GRO", 15000); addProperty("uang_makan_therapist", 20000)
            })
        }
    }

    /**
     * Matches an editable text field by its label text, so the tests type into fields by what they
     * are called on screen.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * runBlocking waits for the login call. The result is true only when a body came back and its
     * success flag is true.
     */
    private fun canLogIn(user: String, password: String) = runBlocking {
        ApiClient.apiService.login(LoginRequest(TestSupport.COMPANY, user, password)).body()?.success == true
    }

    @Test
    fun settingsShowWhatIsStoredAndSaveGoesToTheServer() {
        compose.login()
        compose.openMenu("Master", "Setting")
        // Stored amounts are shown with a dot as thousands separator: 25000 appears as 25.000.
        compose.waitForText("25.000")
        listOf("Jl. Melati No. 1, Jakarta", "11", "10", "18", "15.000", "20.000").forEach { compose.waitForText(it) }

        field("Nama Perusahaan").performTextClearance()
        field("Nama Perusahaan").performTextInput("Spa Baru")
        field("PPN (%)").performTextClearance()
        field("PPN (%)").performTextInput("12")
        compose.clickText("Simpan Profil")
        compose.waitForText("Setting berhasil disimpan.")
        assertEquals("Spa Baru", TestSupport.company.name)
        val stored = TestSupport.company.table("setting").single()
        assertEquals(12, stored["PPN"].asInt)
        // Settings not touched in the form keep their stored value when the profile is saved.
        assertEquals(25000.0, stored["Komisi_Invite_Therapist"].asDouble, 0.0)
        compose.clickText("OK")

        // A PPN that is no whole number is refused before anything is sent.
        field("PPN (%)").performTextInput("x")
        compose.clickText("Simpan Setting")
        compose.waitForText("PPN dan Happy Hour harus berupa angka.")
        // The refused save left the stored PPN at 12.
        assertEquals(12, TestSupport.company.table("setting").single()["PPN"].asInt)
    }

    @Test
    fun aPickedLogoIsCroppedUploadedAndShownInTheShell() {
        compose.login()
        compose.openMenu("Master", "Setting")
        compose.waitForText("Upload Logo")
        // A 300 by 200 solid red PNG stands as the picked image. It is registered under a content
        // URI, so the resolver can open it.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val uri = Uri.parse("content://test/logo.png")
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        val activity = shadowOf(compose.activity)

        // A picked file that is gone by now opens no crop dialog.
        compose.clickText("Upload Logo")
        compose.waitForIdle()
        // The result points to a file in the cache folder that is never created.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(java.io.File(compose.activity.cacheDir, "gone.png"))))
        compose.waitForIdle()
        assertEquals(0, compose.onAllNodesWithText("Crop Logo").fetchSemanticsNodes().size)

        compose.clickText("Upload Logo")
        compose.waitForIdle()
        val request = activity.nextStartedActivityForResult
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForText("Crop Logo")
        // "+" zooms to 125 percent, and Reset brings the crop back before saving.
        compose.clickText("+")
        compose.waitForText("Zoom 125%")
        compose.clickText("Reset")
        compose.clickText("OK")
        compose.waitForText("Logo berhasil disimpan.")

        val stored = TestSupport.company.files.getValue("logo").let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The 300 by 200 picture is stored as a 200 by 200 square.
        assertEquals(200, stored.width)
        assertEquals(200, stored.height)
        // The logo is downloaded with a fresh bearer token for the first user. The bytes must
        // match the stored file exactly.
        val served = runBlocking { ApiClient.settingApi.downloadLogo("Bearer " + StubServer.newToken(TestSupport.company, TestSupport.company.users.first())).body()!!.bytes() }
        assertTrue(served.contentEquals(TestSupport.company.files["logo"]))
        // The profile card and the shell's side menu both show it.
        assertEquals(2, compose.onAllNodesWithContentDescription("Logo").fetchSemanticsNodes().size)
    }

    @Test
    fun subscriptionPageShowsTheStatusAndGooglePlayAnswersAsBillingDoesHere() {
        compose.login()
        compose.openMenu("Master", "Subscription")
        // The page shows the subscription status and a contact line, plus the server's billing
        // text.
        compose.waitForText("Versi: AKTIF")
        compose.waitForText("Hubungi admin pusat")
        compose.waitForText("Google Play Developer belum dikonfigurasi.")
        compose.clickText("Bayar melalui Google Play")
        // The server's text now stands as the card's answer too, under the card's own line.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Google Play Developer belum dikonfigurasi.").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun theOwnerCreatesEditsAndDeactivatesAUserWhoThenCannotLogIn() {
        compose.login()
        compose.openMenu("Master", "User")
        compose.waitForText("OWNER")
        compose.clickText("Tambah")
        compose.waitForText("Tambah User")
        field("Nama User").performTextInput("kasir1")
        field("Password").performTextInput("rahasia")
        field("Konfirmasi Password").performTextInput("lain")
        // The password and confirmation do not match, so the save is refused and no user is
        // created.
        compose.clickText("Simpan")
        compose.waitForText("Password dan Konfirmasi Password tidak sama.")
        assertTrue(TestSupport.company.users.none { it.username == "kasir1" })
        compose.clickText("OK")
        field("Konfirmasi Password").performTextClearance()
        field("Konfirmasi Password").performTextInput("rahasia")
        compose.clickText("Simpan")
        compose.waitForText("User berhasil ditambahkan.")
        compose.clickText("OK")
        compose.waitForText("kasir1")
        assertTrue(canLogIn("kasir1", "rahasia"))

        // kasir1 sorts before owner, so its row's Edit comes first; a blank password stays.
        compose.clickText("Edit")
        compose.waitForText("Edit User")
        // Picking ADMIN changes the role. The password field is left blank.
        compose.clickText("ADMIN")
        compose.clickText("Simpan")
        compose.waitForText("User berhasil diperbarui.")
        compose.clickText("OK")
        val user = TestSupport.company.users.single { it.username == "kasir1" }
        assertEquals("ADMIN", user.role)
        assertEquals("rahasia", user.password)

        // Hapus deactivates rather than deletes: after Ya the row stays, the status becomes
        // NONAKTIF and login is refused.
        compose.clickText("Hapus")
        compose.waitForText("Konfirmasi Status")
        compose.clickText("Ya")
        compose.waitForText("Aktif")
        assertEquals("NONAKTIF", user.status)
        assertFalse(canLogIn("kasir1", "rahasia"))
    }

    @Test
    fun anotherRoleEditsOnlyItselfAndTogglesNobody() {
        // The second user is an ADMIN, not the owner, so the page treats them as another role.
        StubServer.addUser(TestSupport.company, "admin2", "admin123", "ADMIN")
        compose.login(user = "admin2", password = "admin123")
        compose.openMenu("Master", "User")
        // The side menu names the user at once; the list's own row comes with its Edit action.
        compose.waitForText("Edit")
        // Exactly one Edit, and no Hapus, means a non-owner sees actions only on their own row.
        assertEquals(1, compose.onAllNodesWithText("Edit").fetchSemanticsNodes().size)
        assertTrue(compose.onAllNodesWithText("Hapus").fetchSemanticsNodes().isEmpty())
        compose.clickText("Edit")
        compose.waitForText("Edit User")
        // The name appears at least twice once the dialog is open: in the side menu and in the
        // Edit User dialog.
        assertTrue(compose.onAllNodesWithText("admin2").fetchSemanticsNodes().size >= 2)
    }
}
