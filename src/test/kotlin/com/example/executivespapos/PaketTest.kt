/*
 * Tests the package ("Paket") screen: listing active and inactive packages, creating one with its
 * price table, editing it, switching its status, and refusing incomplete forms. Packages and
 * products are seeded by serialising PaketRecord and ProductRecord with StubServer.gson, so seeded
 * rows carry the same field names the app's network records use. Each seeded package has one
 * product line, one price row for grade A in a Standard room, and an A commission of 15000. The
 * form scrolls, so the helpers scroll a node into view before typing into it or clicking it.
 * Assertions read the stored package back, including its nested products, harga and
 * komisi_therapist arrays.
 */
package com.example.executivespapos

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.executivespapos.network.paket.PaketHargaRecord
import com.example.executivespapos.network.paket.PaketKomisiTherapistRecord
import com.example.executivespapos.network.paket.PaketProductRecord
import com.example.executivespapos.network.paket.PaketRecord
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.stubs.server.StubServer
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaketTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the current company's "paket" table.
     */
    private val pakets get() = TestSupport.company.table("paket")

    @Before
    fun server() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        pakets.clear()
    }

    /** A product in the server's store (ProductRecord fields), once per name. */
    private fun product(name: String, price: Double): Long {
        val products = TestSupport.company.table("product")
        // The return inside let leaves the function with the existing id. Every seedPaket call
        // therefore shares one "Lulur Bali" row instead of adding duplicates.
        products.firstOrNull { it["nama_product"].asString == name }?.let { return it["id_product"].asLong }
        val id = TestSupport.company.newId()
        products += StubServer.gson.toJsonTree(ProductRecord(id, name, "Lainnya", price, 0.0, "No", "AKTIF")).asJsonObject
        return id
    }

    private fun seedPaket(name: String, status: String = "AKTIF", allDay: Boolean = false): JsonObject {
        val id = TestSupport.company.newId()
        val lulur = product("Lulur Bali", 25000.0)
        // Duration is given as 1.5 hours. The single price row uses waktu ALL_DAY or HAPPY_HOUR
        // depending on allDay, and the product line has qty 2.
        val record = PaketRecord(
            id, name, 1.5, allDay, status, "Catatan",
            products = listOf(PaketProductRecord(1, id, lulur, 2.0)),
            harga = listOf(PaketHargaRecord(2, id, "A", "Standard", if (allDay) "ALL_DAY" else "HAPPY_HOUR", 100000.0)),
            komisi_therapist = listOf(PaketKomisiTherapistRecord(3, id, "A", 15000.0))
        )
        // Returns the stored object itself, so tests can read the changes the app makes to it.
        return StubServer.gson.toJsonTree(record).asJsonObject.also { pakets += it }
    }

    private fun openPaket() {
        compose.login()
        compose.openMenu("Master", "Paket")
        compose.waitForText("Daftar Paket")
    }

    /**
     * Takes the index-th editable field whose text includes the label, then scrolls to it. Unlike
     * click, this expects the field to sit inside a scrolling parent.
     */
    private fun field(label: String, index: Int = 0) =
        compose.onAllNodes(hasSetTextAction() and hasText(label))[index].also { it.performScrollTo() }

    /** Clicks the first node with the text, scrolled into view when it sits in a scrolling parent. */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst()
        .also { runCatching { it.performScrollTo() } }.performClick()

    /**
     * Maps a nested JSON array of the record to its objects. A missing array makes getAsJsonArray
     * return null, and the test fails here.
     */
    private fun JsonObject.rows(name: String) = getAsJsonArray(name).map { it.asJsonObject }

    @Test
    fun listShowsActivePackagesAndTheInactiveOnRequest() {
        seedPaket("Paket Relaksasi", allDay = true)
        seedPaket("Paket Lama", status = "NONAKTIF")
        openPaket()
        compose.waitForText("Paket Relaksasi")
        // The stored 1.5 hours is shown as 1.5 × 60 = 90 minutes.
        compose.waitForText("90 menit")
        compose.waitForText("All Day")
        // Only the active package counts while inactive packages are hidden.
        compose.waitForText("1 Paket tampil.")
        assertTrue(compose.onAllNodesWithText("Paket Lama").fetchSemanticsNodes().isEmpty())
        // Switching the first toggleable control adds the inactive package. Its non-all-day prices
        // are labelled "Happy/Normal", and the count rises to 2.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.waitForText("Paket Lama")
        compose.waitForText("Happy/Normal")
        compose.waitForText("2 Paket tampil.")
    }

    @Test
    fun createSendsNameDurationCommissionProductsAndPricesOfTheChosenRooms() {
        val lulur = product("Lulur Bali", 25000.0)
        product("Teh Hangat", 8000.0)
        openPaket()
        click("Tambah")
        compose.waitForText("Tambah Paket")
        field("Nama Paket").performTextInput("Paket Bali")
        field("Durasi (Menit)").performTextInput("90")
        // All four room types start ticked, so this click unticks VVIP and leaves three.
        click("VVIP")
        // Index 0 is the happy-hour "A Standard" price. "Salin dari Happy" copies the happy prices
        // to normal hour, so both slots get 150000.
        field("A Standard", 0).performTextInput("150000")
        click("Salin dari Happy")
        field("Komisi A").performTextInput("20000")
        click("Tambah Product")
        compose.waitForText("Cari Product")
        // The lower-case "lulur" still finds "Lulur Bali" and hides "Teh Hangat".
        compose.onNode(hasSetTextAction() and hasText("Cari Product")).performTextInput("lulur")
        compose.waitUntil { compose.onAllNodesWithText("Teh Hangat").fetchSemanticsNodes().isEmpty() }
        click("Lulur Bali")
        click("+ Tambah ke Daftar")
        // A product added to the list starts at qty 1, and one tap on "Tambah Qty" makes it 2.
        compose.onNodeWithContentDescription("Tambah Qty").performScrollTo().performClick()
        field("Keterangan").performTextInput("Termasuk teh")
        click("Simpan Paket")
        // Waits on the store, not the screen, because the form still shows the typed name.
        compose.waitUntil(10_000) { pakets.size == 1 }
        compose.waitForText("Paket Bali")

        val saved = pakets.single()
        assertEquals("Paket Bali", saved["nama_paket"].asString)
        // The 90 minutes typed are stored as 90 / 60 = 1.5 in durasi_jam, and all_day stays false
        // because it was never switched on.
        assertEquals(1.5, saved["durasi_jam"].asDouble, 0.0)
        assertEquals(false, saved["all_day"].asBoolean)
        assertEquals("Termasuk teh", saved["keterangan"].asString)
        assertEquals("AKTIF", saved["status"].asString)
        val line = saved.rows("products").single()
        assertEquals(lulur, line["id_product"].asLong)
        assertEquals(2.0, line["qty"].asDouble, 0.0)
        assertEquals(20000.0, saved.rows("komisi_therapist").single { it["grade"].asString == "A" }["komisi"].asDouble, 0.0)
        val harga = saved.rows("harga")
        // Happy and normal hour × grades A-E × the three rooms left ticked.
        assertEquals(30, harga.size)
        assertTrue(harga.none { it["type_room"].asString == "VVIP" })
        val aStandard = harga.filter { it["grade"].asString == "A" && it["type_room"].asString == "Standard" }
        assertEquals(setOf("HAPPY_HOUR", "NORMAL_HOUR"), aStandard.map { it["waktu"].asString }.toSet())
        assertTrue(aStandard.all { it["harga_jual"].asDouble == 150000.0 })
    }

    @Test
    fun editLoadsThePackageAndPutReplacesItWhole() {
        val id = seedPaket("Paket Pijat")["id_paket"].asLong
        openPaket()
        compose.waitForText("Paket Pijat")
        click("Edit")
        compose.waitForText("Edit Paket")
        compose.waitForText("Lulur Bali")
        // The edit form shows the seeded product line and the stored 100000 price as "100.000".
        compose.waitForText("100.000")
        field("Nama Paket").apply { performTextClearance(); performTextInput("Paket Pijat Plus") }
        // The one remove icon on the form is the seeded product line, so products end up empty.
        compose.onNodeWithContentDescription("Hapus").performScrollTo().performClick()
        click("All Day")
        click("Simpan Paket")
        compose.waitForText("Paket Pijat Plus")

        val saved = pakets.single()
        // The same id, and only one row in the table, show that the save replaced the package
        // instead of adding one.
        assertEquals(id, saved["id_paket"].asLong)
        assertEquals("Paket Pijat Plus", saved["nama_paket"].asString)
        assertEquals(true, saved["all_day"].asBoolean)
        assertTrue(saved.rows("products").isEmpty())
        // The room types come from the stored prices (Standard only); all-day has one slot.
        assertEquals(5, saved.rows("harga").size)
        assertTrue(saved.rows("harga").all { it["waktu"].asString == "ALL_DAY" && it["type_room"].asString == "Standard" })
        // Commissions the form did not touch go back as stored: 15000 for grade A.
        assertEquals(15000.0, saved.rows("komisi_therapist").single { it["grade"].asString == "A" }["komisi"].asDouble, 0.0)
    }

    @Test
    fun statusIsConfirmedThenPatchedBothWays() {
        val paket = seedPaket("Paket Sauna")
        openPaket()
        compose.waitForText("Paket Sauna")
        click("Hapus")
        compose.waitForText("Konfirmasi Status")
        click("Tidak")
        // "Tidak" leaves the stored status unchanged.
        assertEquals("AKTIF", paket["status"].asString)
        click("Hapus")
        click("Ya")
        compose.waitUntil { paket["status"].asString == "NONAKTIF" }
        // The only package is now inactive, so the active-only list counts 0.
        compose.waitForText("0 Paket tampil.")
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        click("Aktif")
        click("Ya")
        compose.waitUntil { paket["status"].asString == "AKTIF" }
        // After both status changes the nested product rows are still in the stored package.
        assertTrue(paket.rows("products").isNotEmpty())
    }

    @Test
    fun anIncompleteFormIsRefusedWithItsMessage() {
        openPaket()
        click("Tambah")
        // Checks come one per save, in this order: name, duration, then room types. "OK" dismisses
        // each message before the next attempt.
        click("Simpan Paket")
        compose.waitForText("Nama Paket wajib diisi.")
        click("OK")
        field("Nama Paket").performTextInput("Paket Kosong")
        click("Simpan Paket")
        compose.waitForText("Durasi paket wajib diisi.")
        click("OK")
        field("Durasi (Menit)").performTextInput("60")
        // Every room type starts ticked, so clicking all four leaves none chosen.
        listOf("Standard", "Deluxe", "VIP", "VVIP").forEach { click(it) }
        click("Simpan Paket")
        compose.waitForText("Pilih minimal satu tipe room.")
        // None of the refused saves stored a package.
        assertTrue(pakets.isEmpty())
    }
}
