/*
 * Exercises the therapist, room and product screens of MainActivity under Robolectric against the
 * stub server's tables. Each test clears the table it uses, creates a row through the form, and
 * finds the stored record by a field value. It then edits that row and switches its status through
 * the confirmation dialog, checking the stored fields after each step. One test logs in as a KASIR
 * user and finds no Edit or Hapus on therapists. The photo test returns a picked image through
 * Robolectric's shadow of the activity and follows it through the crop dialog to the stored file.
 */
package com.example.executivespapos

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextReplacement
import com.example.executivespapos.stubs.server.StubServer
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MasterDataTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun server() {
        TestSupport.prepare()
        // Unlike the other test classes, no tables are cleared here. Each test clears its own
        // table, and the blank-name test compares sizes instead.
        TestSupport.setPaid(true)
    }

    /**
     * Returns the first row whose field, read as a string, equals value. A row without that field
     * never matches, and null comes back when nothing matches, so the callers' !! fails the test
     * there.
     */
    private fun stored(table: String, field: String, value: String): JsonObject? =
        TestSupport.company.table(table).firstOrNull { it[field]?.asString == value }

    private fun replace(label: String, value: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /**
     * The callers check the stored status right after this returns, without waiting. They
     * therefore count on the store having changed by the time the dialog has closed.
     */
    private fun confirmStatus() {
        compose.waitForText("Konfirmasi Status")
        compose.clickText("Ya")
        compose.waitUntil { compose.onAllNodesWithText("Konfirmasi Status").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun therapistIsCreatedEditedGivenAPhotoAndDeactivated() {
        TestSupport.company.table("therapist").clear()
        compose.login()
        compose.openMenu("Master", "Therapist")
        compose.waitForText("Daftar Therapist")
        compose.clickText("Tambah")
        compose.typeInto("Nama Therapist", "Sari")
        // Grade "B" is picked from the form's choices and is the value checked in the store just
        // below.
        compose.clickText("B")
        compose.clickText("Simpan")
        compose.waitForText("Sari")
        assertEquals("B", stored("therapist", "nama_therapist", "Sari")!!["grade"].asString)

        compose.clickText("Edit")
        replace("Nama Therapist", "Sari Dewi")
        compose.clickText("Pilih Foto")
        // Writes a real 120×90 PNG to a temp file so the app has an image it can decode and crop.
        val file = File.createTempFile("foto", ".png").apply {
            outputStream().use { Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // nextStartedActivityForResult is the picker intent launched by "Pilih Foto". If nothing
        // was launched it is null and the test fails here. The file Uri is then handed back as a
        // RESULT_OK result.
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForText("Crop Foto Therapist")
        // Clicks "+" once before uploading. The crop dialog closing within 10 s marks the end of
        // the upload.
        compose.clickText("+")
        compose.clickText("Upload Foto")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Crop Foto Therapist").fetchSemanticsNodes().isEmpty() }
        compose.clickText("Simpan")
        compose.waitForText("Sari Dewi")
        val record = stored("therapist", "nama_therapist", "Sari Dewi")!!
        assertTrue(record["foto"].asString.isNotEmpty())
        // getValue throws if nothing is stored under "therapist/<id>", so this checks that the key
        // exists and that the file is not empty.
        assertTrue(TestSupport.company.files.getValue("therapist/${record["id_therapist"].asLong}").isNotEmpty())
        // The uploaded photo must show up in the list under the content description "Foto" plus
        // the name.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Foto Sari Dewi")).fetchSemanticsNodes().isNotEmpty() }

        compose.clickText("Hapus")
        confirmStatus()
        assertEquals("NONAKTIF", record["status_therapist"].asString)
        // A deactivated therapist drops out of the list.
        compose.waitUntil { compose.onAllNodesWithText("Sari Dewi").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun onlyTheOwnerManagesTherapists() {
        // Adds a second user with role "KASIR" to the same company, and the test logs in as that
        // user.
        StubServer.addUser(TestSupport.company, "kasir1", "kasir123", "KASIR")
        TestSupport.company.table("therapist").clear()
        TestSupport.company.table("therapist").add(JsonObject().apply {
            addProperty("id_therapist", TestSupport.company.newId()); addProperty("nama_therapist", "Rina")
            addProperty("grade", "C"); addProperty("status_therapist", "AKTIF")
        })
        compose.login(user = "kasir1", password = "kasir123")
        compose.openMenu("Master", "Therapist")
        compose.waitForText("Rina")
        // With the row on screen, neither action label appears anywhere for this user.
        assertTrue(compose.onAllNodesWithText("Edit").fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Hapus").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun roomIsCreatedEditedAndToggled() {
        TestSupport.company.table("room").clear()
        compose.login()
        compose.openMenu("Master", "Room")
        compose.waitForText("Daftar Room")
        compose.clickText("Tambah")
        compose.typeInto("Nama Room/Table", "Room 7")
        compose.clickText("VIP")
        compose.clickText("Lantai 2")
        compose.clickText("Simpan")
        compose.waitForText("Room 7")
        val room = stored("room", "nama_room", "Room 7")!!
        // The two choices clicked above land in type_room and lokasi, and a new room starts
        // "AKTIF".
        assertEquals(listOf("VIP", "Lantai 2", "AKTIF"), listOf(room["type_room"].asString, room["lokasi"].asString, room["status"].asString))

        compose.clickText("Edit")
        replace("Nama Room/Table", "Room 8")
        compose.clickText("Simpan")
        compose.waitForText("Room 8")
        // The seeded reference shows the new name, so the edit changed this same stored object and
        // did not add another.
        assertEquals("Room 8", room["nama_room"].asString)

        compose.clickText("Hapus")
        confirmStatus()
        assertEquals("NONAKTIF", room["status"].asString)
        // After this first toggleable control is switched, the inactive room shows its "Aktif"
        // action. Reactivating goes through the same confirmation.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.clickText("Aktif")
        confirmStatus()
        assertEquals("AKTIF", room["status"].asString)
    }

    @Test
    fun productFormFieldsReachTheirRequestFieldsAndStatusToggles() {
        TestSupport.company.table("product").clear()
        compose.login()
        compose.openMenu("Inventory", "Product")
        compose.waitForText("Daftar Product")
        compose.clickText("Tambah")
        compose.typeInto("Nama Product", "Teh Jahe")
        compose.clickText("Minuman")
        compose.typeInto("Harga Jual", "15000")
        compose.typeInto("Komisi Therapist", "2000")
        compose.clickText("Simpan")
        compose.waitForText("Teh Jahe")
        // The price is shown with a dot as the thousands separator, so 15000 appears as "15.000".
        compose.waitForText("15.000")
        val product = stored("product", "nama_product", "Teh Jahe")!!
        assertEquals("Minuman", product["kategori_product"].asString)
        assertEquals(15000.0, product["harga_jual"].asDouble, 0.0)
        assertEquals(2000.0, product["komisi_therapist"].asDouble, 0.0)
        // Inventory is never set in the form, so a new product is stored with "No" by default.
        assertEquals(listOf("No", "AKTIF"), listOf(product["inventory"].asString, product["status"].asString))

        compose.clickText("Hapus")
        confirmStatus()
        assertEquals("NONAKTIF", product["status"].asString)
        // An inactive product disappears from the list, and switching the first toggleable control
        // brings it back.
        compose.waitUntil { compose.onAllNodesWithText("Teh Jahe").fetchSemanticsNodes().isEmpty() }
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.waitForText("Teh Jahe")
    }

    @Test
    fun aBlankNameIsRefusedWithAMessageAndNothingStored() {
        compose.login()
        compose.openMenu("Inventory", "Product")
        compose.waitForText("Daftar Product")
        // The size is read after the list has loaded, because this test does not clear the product
        // table.
        val before = TestSupport.company.table("product").size
        compose.clickText("Tambah")
        compose.clickText("Simpan")
        compose.waitForText("Nama Product wajib diisi.")
        assertEquals(before, TestSupport.company.table("product").size)
    }
}
