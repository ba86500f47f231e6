/*
 * These Robolectric Compose tests drive the point-of-sale flow of MainActivity and check the rows
 * the stub server's company store ends up holding, so each UI step is checked against stored JSON.
 * Before each test, seed() wipes every table a sale touches and refills it with a known catalogue,
 * logs in and waits for the room board. The tests then open a room, add a package, products and a
 * discount, close or print the sale, and assert on totals, commission, journal, stock and print
 * records. The expected amounts all follow from the seeded prices and the 10 percent PPN.
 */
package com.example.executivespapos

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import com.example.executivespapos.stubs.print.PRINT_FOLDER
import com.example.executivespapos.stubs.server.StubServer
import com.example.executivespapos.stubs.server.num
import com.example.executivespapos.stubs.server.str
import com.example.executivespapos.stubs.server.toJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PenjualanTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so TestSupport.company is read again on each use and follows whatever
     * company prepare() has set up.
     */
    private val store get() = TestSupport.company
    /**
     * Builds one stored row from name-value pairs; nested lists of maps become JSON arrays of
     * objects, as the package's products, prices and commissions need.
     */
    private fun obj(vararg pairs: Pair<String, Any?>) = toJson(mapOf(*pairs)).asJsonObject
    private val sales get() = store.table("penjualan")

    @Before
    fun seed() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        // Removing these tables clears rows that earlier tests left in the shared company store,
        // so counts such as sales.single() and the stock sum see only this test's rows.
        listOf("room", "therapist", "product", "paket", "buku", "setting", "penjualan", "penjualan-cetak", "transaksi-buku", "stock", "error-log")
            .forEach { store.tables.remove(it) }
        store.table("room") += obj("id_room" to 1, "nama_room" to "Room 1", "type_room" to "VIP", "lokasi" to "ROOM", "status" to "AKTIF")
        store.table("room") += obj("id_room" to 2, "nama_room" to "Meja 1", "type_room" to "Standard", "lokasi" to "TABLE", "status" to "AKTIF")
        store.table("therapist") += obj("id_therapist" to 11, "nama_therapist" to "Ani", "grade" to "A", "status_therapist" to "AKTIF")
        store.table("therapist") += obj("id_therapist" to 12, "nama_therapist" to "Budi", "grade" to "B", "status_therapist" to "AKTIF")
        store.table("product") += obj("id_product" to 21, "nama_product" to "Teh", "kategori_product" to "Minuman", "harga_jual" to 10000.0,
            "komisi_therapist" to 0.0, "inventory" to "1", "status" to "AKTIF")
        // The price matrix depends on therapist grade and room type: A in VIP costs 100000, B in
        // VIP 80000, A in Standard 50000. Only grade A earns a commission (20000). The package
        // also consumes one Teh, which shows up in the stock test.
        store.table("paket") += obj("id_paket" to 31, "nama_paket" to "Pijat", "durasi_jam" to 1.0, "all_day" to true, "status" to "AKTIF",
            "products" to listOf(mapOf("id_paket_product" to 1, "id_paket" to 31, "id_product" to 21, "qty" to 1.0)),
            "harga" to listOf(
                mapOf("id_paket_harga" to 1, "id_paket" to 31, "grade" to "A", "type_room" to "VIP", "waktu" to "ALL_DAY", "harga_jual" to 100000.0),
                mapOf("id_paket_harga" to 2, "id_paket" to 31, "grade" to "B", "type_room" to "VIP", "waktu" to "ALL_DAY", "harga_jual" to 80000.0),
                mapOf("id_paket_harga" to 3, "id_paket" to 31, "grade" to "A", "type_room" to "Standard", "waktu" to "ALL_DAY", "harga_jual" to 50000.0)),
            "komisi_therapist" to listOf(mapOf("id_paket_komisi_therapist" to 1, "id_paket" to 31, "grade" to "A", "komisi" to 20000.0)))
        store.table("buku") += obj("id_buku" to 41, "kode_buku" to "KAS", "nama_buku" to "Kas", "jenis_buku" to "KAS", "id_account" to 51,
            "saldo_awal" to 0.0, "status" to "AKTIF")
        // With PPN at 10 percent, Ani (grade A) in Room 1 (VIP) gives 100000 + 10000 = 110000, the
        // grand total the tests expect.
        store.table("setting") += obj("id_setting" to 1, "PPN" to 10, "Happy_Hour_Start" to 7, "Happy_Hour_End" to 14)
        compose.login()
        compose.waitForText("Room 1")
    }

    /** Opens Room 1 from the board and adds the grade-A package with Ani. */
    private fun openRoom1AndAddPackage() {
        compose.clickText("Room 1")
        compose.waitForText("Grade A")
        // "Grade A" only appears once the room form has loaded, so Tambah is not clicked early.
        // The therapist list then names each therapist with their grade.
        compose.clickText("Tambah")
        compose.waitForText("Ani (A)")
        compose.clickText("Ani (A)")
        compose.clickText("Proses")
        // durasi_jam 1.0 is shown as 60 minutes next to the therapist, which confirms that the
        // package line was added.
        compose.waitForText("60 menit · Ani")
    }

    @Test
    fun boardShowsTheRoomsAndTheirRunningSale() {
        compose.waitForText("Kosong")
        compose.waitForText("Meja 1")
        openRoom1AndAddPackage()
        compose.clickText("Kembali")
        compose.waitForText("DASHBOARD")
        compose.waitForText("Selesai ")
        val sale = sales.single()
        assertEquals("AKTIF", sale.str("status"))
        assertEquals(110000.0, sale.num("grandtotal"), 0.01)
    }

    @Test
    fun saleWithPackageProductAndDiscountClosesAndFreesTheRoom() {
        openRoom1AndAddPackage()
        // Adding Teh on top of the package gives 100000 + 10000 = 110000, plus 10 percent PPN,
        // which is 121000.
        compose.clickText("Teh")
        compose.waitForText("Rp 121.000")
        compose.typeInto("Discount", "10.000")
        compose.clickText("Set Discount")
        // The discount is applied before PPN: (110000 - 10000) × 1.1 = 110000, which is why the
        // stored grand total does not change after the discount.
        compose.waitForText("Rp -10.000")
        compose.clickText("Selesai & Tutup")
        compose.clickText("OK")
        compose.waitForText("DASHBOARD")
        // Closing is asynchronous, so the test polls the stored status instead of reading it at
        // once.
        compose.waitUntil(10_000) { sales.single().str("status") == "CLOSE" }
        val sale = sales.single()
        assertEquals(10000.0, sale.num("discount"), 0.01)
        assertEquals(110000.0, sale.num("grandtotal"), 0.01)
        assertEquals(20000.0, sale.getAsJsonArray("packages")[0].asJsonObject.num("komisi"), 0.01)
        assertEquals(110000.0, store.table("transaksi-buku").single().num("jumlah"), 0.01)
        // Two Teh leave stock: one from the package's product list and one sold directly.
        assertEquals(2.0, store.table("stock").sumOf { it.num("qty_keluar") }, 0.01)
        // Once the sale closes, Room 1 is free again and the board shows it as "Kosong".
        compose.waitForText("Kosong")
    }

    @Test
    fun printedBillLiesInThePrintFolderAndIsRecorded() {
        openRoom1AndAddPackage()
        compose.clickText("Cetak Bill")
        compose.waitUntil(10_000) { store.table("penjualan-cetak").size == 1 }
        val no = sales.single().str("no_penjualan")
        val bill = File(PRINT_FOLDER, "Bill#$no.pdf")
        // The file must be larger than 1000 bytes and begin with the %PDF header, so an empty or
        // non-PDF file fails.
        assertTrue(bill.length() > 1000 && String(bill.readBytes().take(8).toByteArray()).startsWith("%PDF"))
        // The buttons stay disabled until the print is recorded and the form reloaded; then the sale counts as printed.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Cetak Bill") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // Now that the sale counts as printed, a second print asks for a reprint reason. Batal
        // cancels it without recording anything.
        compose.clickText("Cetak Bill")
        compose.waitForText("Alasan Reprint")
        compose.clickText("Batal")
        // A reprint whose record request loses its connection was printed all the same: no call to print again.
        compose.clickText("Cetak Bill")
        compose.waitForText("Alasan Reprint")
        compose.typeInto("Alasan Reprint", "Kertas rusak")
        // Adding the path to StubServer.dropped makes that request fail as if the connection were
        // lost.
        StubServer.dropped += "api/penjualan/record-print"
        compose.clickText("Cetak")
        compose.waitForText("Cetak berhasil, tetapi pencatatan penjualan_cetak gagal.")
        compose.waitUntil(10_000) { store.table("error-log").any { it.str("action") == "RECORD_PRINT" } }
        // The failed reprint added no print record, so the count stays at the first print's single
        // row.
        assertEquals(1, store.table("penjualan-cetak").size)
        compose.clickText("OK")
        compose.clickText("Kembali")
        compose.waitForText("DASHBOARD")
    }

    @Test
    fun closedSaleOpensReadOnlyAndReprintRecordsTheReason() {
        // The sale date is the current time in the same yyyy-MM-dd HH:mm:ss form the other stored
        // sales use.
        val now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val no = "PJ-TEST-0001"
        sales += obj("id_penjualan" to 900, "no_penjualan" to no, "tanggal" to now, "id_room" to 1, "nama_room" to "Room 1", "type_room" to "VIP",
            "lokasi" to "ROOM", "status" to "CLOSE", "posisi" to "CLOSE", "diskon" to 0.0, "diskon_persen" to 0.0, "sudah_dicetak" to true, "id_buku" to 41,
            "packages" to listOf(mapOf("id_penjualan_paket" to 901, "id_paket" to 31, "nama_paket" to "Pijat", "durasi_jam" to 1.0, "id_therapist" to 11,
                "nama_therapist" to "Ani", "grade" to "A", "harga" to 100000.0, "jam_masuk" to now, "jam_keluar" to now)),
            "products_selected" to emptyList<Any>(), "grandtotal" to 110000.0)
        store.table("penjualan-cetak") += obj("id_penjualan" to 900, "versi" to 1)
        // "CLOSE" opens the list of closed sales, where the sale is found by its number. The form
        // then shows the package as 60 menit.
        compose.clickText("CLOSE")
        compose.waitForText(no)
        compose.clickText(no)
        compose.waitForText("60 menit")
        compose.clickText("Cetak Bill")
        compose.waitForText("Alasan Reprint")
        compose.typeInto("Alasan Reprint", "Kertas rusak")
        compose.clickText("Cetak")
        compose.waitUntil(10_000) { store.table("penjualan-cetak").size == 2 }
        val reprint = store.table("penjualan-cetak").last()
        // The reprint record carries version 2, one above the stored version 1, along with the
        // typed reason.
        assertEquals(2.0, reprint.num("versi"), 0.0)
        assertEquals("Kertas rusak", reprint.str("alasan_reprint"))
    }

    @Test
    fun refusedInputsShowTheirMessageAndServerRefusalsAreLogged() {
        // no payment book: the app refuses before sending
        val books = store.table("buku").toList()
        // books keeps a copy of the rows, so they can be put back after the table is cleared.
        store.table("buku").clear()
        compose.clickText("Room 1")
        compose.waitForText("Grade A")
        compose.clickText("Selesai & Tutup")
        compose.clickText("OK")
        compose.waitForText("Pilih buku pembayaran terlebih dahulu.")
        compose.clickText("OK")
        compose.clickText("Kembali")
        compose.waitForText("DASHBOARD")
        // a table with nothing sold: the server refuses to close it; the app shows why and logs it
        store.table("buku") += books
        compose.waitForText("Meja 1")
        compose.clickText("Meja 1")
        // With the book restored, the form picks Kas as the payment book, so this time the refusal
        // comes from the server, not from the app.
        compose.waitForText("Buku Pembayaran: Kas")
        compose.clickText("Selesai & Tutup")
        compose.clickText("OK")
        compose.waitForText("Transaksi belum memiliki paket atau product.")
        compose.waitUntil(10_000) { store.table("error-log").any { it.str("action") == "SAVE" && it.str("module") == "INPUT_PENJUALAN" } }
        // Neither refused close may leave any sale in CLOSE status.
        assertTrue(sales.none { it.str("status") == "CLOSE" })
    }
}
