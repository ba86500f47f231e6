/*
 * These tests open each report screen from the menu after writing raw JSON rows into the stub
 * company's tables. Every test prints first with printsTo, which checks that a new multi-page-tree
 * PDF appeared and that no error text is shown. It then presses Tampilkan and checks the on-screen
 * lines, subtotals and running balances. The rows are dated today, or just before the month, so
 * that which rows are shown or left out depends on status and date.
 */
package com.example.executivespapos

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.example.executivespapos.stubs.print.PRINT_FOLDER
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** The four reports, each opened from the menu on records stored in the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The ISO form yyyy-MM-dd matches the dates written into the JSON rows and the "Subtotal
     * $today" heading.
     */
    private val today = LocalDate.now().toString()

    /**
     * Parses the JSON text and appends it as one row, so numbers and nested details stay exactly
     * as written.
     */
    private fun store(table: String, json: String) {
        TestSupport.company.table(table) += JsonParser.parseString(json).asJsonObject
    }

    /** "Cetak" leaves a PDF with pages named for the report in the print folder, and no error is shown. */
    private fun printsTo(prefix: String) {
        // A snapshot of the folder before printing means only a file created by this click counts.
        // orEmpty covers a folder that does not exist yet, where listFiles returns null.
        val before = PRINT_FOLDER.listFiles().orEmpty().toSet()
        compose.clickText("Cetak")
        compose.waitUntil(10_000) { PRINT_FOLDER.listFiles().orEmpty().any { it !in before && it.name.startsWith("$prefix#") } }
        compose.waitForIdle()
        // ISO_8859_1 maps every byte to exactly one char, so the binary PDF can be searched as
        // text without decoding errors.
        val pdf = String(PRINT_FOLDER.listFiles()!!.first { it !in before && it.name.startsWith("$prefix#") }.readBytes(), Charsets.ISO_8859_1)
        // "/Count" followed by a digit from 1 to 9 means the page tree holds at least one page. On
        // failure, the PDF's first 200 characters serve as the message.
        assert(pdf.startsWith("%PDF") && Regex("/Count [1-9]").containsMatchIn(pdf)) { pdf.take(200) }
        val texts = compose.screenTexts()
        // Any text containing "Gagal" or "belum berhasil", ignoring case, counts as a shown error.
        assertFalse(texts.toString(), texts.any { it.contains("Gagal", true) || it.contains("belum berhasil", true) })
    }

    @Before
    fun paidLogin() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        compose.login()
    }

    @Test
    fun accountReportShowsTheActiveJournalLinesOfEachAccountWithSubtotals() {
        store("account-transaksi", """{"id_account":9101,"nama_account":"Kas Kecil","source":"MANUAL","status":"AKTIF"}""")
        store("transaksi-buku", """{"id_jurnal":9102,"nojurnal":"JU-9102","source":"MANUAL","id_buku":9103,"jenis_transaksi":"MASUK",
            "tanggal":"$today","status":"AKTIF","details":[{"id_account":9101,"nama_account":"Kas Kecil","keterangan":"Setoran awal","debet":150000,"kredit":0}]}""")
        // This journal is NONAKTIF, so its "Dibatalkan" line must not appear in the report.
        store("transaksi-buku", """{"id_jurnal":9104,"nojurnal":"JU-9104","source":"MANUAL","id_buku":9103,"jenis_transaksi":"KELUAR",
            "tanggal":"$today","status":"NONAKTIF","details":[{"id_account":9101,"nama_account":"Kas Kecil","keterangan":"Dibatalkan","debet":0,"kredit":5000}]}""")
        compose.openMenu("Accounting", "Laporan Account")
        compose.waitForText("LAPORAN ACCOUNT")
        printsTo("Laporan Account")
        compose.clickText("Tampilkan")
        compose.waitForText("Subtotal Kas Kecil")
        compose.waitForText("Setoran awal")
        compose.waitForText("150.000")
        assertFalse(compose.screenTexts().contains("Dibatalkan"))
        compose.clickText("Tutup")
        // Tutup returns to the filter page, where the account choice "Semua Account" is shown.
        compose.waitForText("Semua Account")
    }

    @Test
    fun stockReportShowsCountsAndSalesWithTheRunningBalance() {
        store("product", """{"id_product":9201,"nama_product":"Minyak Zaitun","inventory":"Yes","status":"AKTIF"}""")
        // The stock count sets the product at 10 pieces, and the sale below takes 3 out.
        store("stock-opname", """{"noreff":"SO-9201","tanggal":"$today","id_product":9201,"qty_sisa_awal":0,"stock_fisik":10,"keterangan":"Hitung awal"}""")
        store("stock", """{"id_stock":9202,"tanggal":"$today 10:00:00","id_product":9201,"source":"PENJUALAN","no_reff":"PJ-9202",
            "keterangan":"Penjualan PJ-9202","qty_masuk":0,"qty_keluar":3}""")
        compose.openMenu("Inventory", "Laporan Stock")
        compose.waitForText("Semua Product")
        printsTo("Laporan Stock")
        compose.clickText("Tampilkan")
        compose.waitForText("Subtotal Minyak Zaitun")
        compose.waitForText("Penjualan PJ-9202")
        compose.waitForText("Hitung awal")
        val texts = compose.screenTexts()
        // In 10, out 3: the balance after the sale is 7.
        assert(texts.containsAll(listOf("10", "3", "7"))) { texts.toString() }
    }

    @Test
    fun salesReportShowsClosedSalesByMonthAndDayWithSubtotalsAndPpn() {
        // Only this CLOSE sale belongs in the report. The AKTIF sale that follows, "Masih Jalan",
        // must be left out.
        store("penjualan", """{"id_penjualan":9401,"no_penjualan":"PJ-9401","tanggal":"$today 11:00:00","status":"CLOSE","nama_customer":"Budi Santoso",
            "nama_room":"VIP 1","subtotal_paket":200000,"subtotal_product":0,"total":200000,"discount":0,"ppn":22000,"grandtotal":222000}""")
        store("penjualan", """{"id_penjualan":9402,"no_penjualan":"PJ-9402","tanggal":"$today 12:00:00","status":"AKTIF","nama_customer":"Masih Jalan"}""")
        // Reuses the first setting row, or adds an empty one if the table has none, then sets PPN
        // to 11 so that the header reads "PPN 11%".
        val setting = TestSupport.company.table("setting").firstOrNull() ?: JsonObject().also { TestSupport.company.table("setting") += it }
        setting.addProperty("PPN", 11)
        try {
            compose.openMenu("Penjualan", "Laporan Penjualan")
            compose.waitForText("LAPORAN PENJUALAN")
            printsTo("Laporan Penjualan")
            compose.clickText("Tampilkan")
            compose.waitForText("Subtotal $today")
            compose.waitForText("Budi Santoso")
            compose.waitForText("PPN 11%")
            val texts = compose.screenTexts()
            assert(texts.containsAll(listOf("Grand Total", "222.000", "22.000"))) { texts.toString() }
            assertFalse(texts.contains("Masih Jalan"))
        } finally {
            // Only the PPN property is removed afterwards. A row added above stays, without PPN.
            setting.remove("PPN")
        }
    }

    @Test
    fun aFailingSalesReportIsLoggedOnTheServerAndItsMessageShown() {
        // versi holds the text "rusak" where a version number is expected. This makes loading the
        // Reprint Bill report fail, and the error message shows that text.
        val broken = JsonParser.parseString("""{"id_penjualan_cetak":9501,"versi":"rusak","tanggal_cetak":"$today 09:00:00"}""").asJsonObject
        TestSupport.company.table("penjualan-cetak") += broken
        try {
            compose.openMenu("Penjualan", "Laporan Penjualan")
            compose.waitForText("Reprint Bill")
            compose.clickText("Reprint Bill")
            compose.clickText("Tampilkan")
            compose.waitForText("rusak")
            val log = TestSupport.company.table("laporan-error-log").last()
            assertEquals("LOAD_DATA", log.get("action").asString)
            // The server-side log names LOAD_DATA as the action, and its request data mentions the
            // REPRINT view.
            assert(log.get("request_data").asString.contains("REPRINT"))
        } finally {
            // The broken row is removed even when an assertion fails, so it cannot break later
            // loads of the same store.
            TestSupport.company.table("penjualan-cetak").remove(broken)
        }
    }

    @Test
    fun bookReportRunsTheBalanceOnFromEntriesBeforeTheRange() {
        // before is the last day of the previous month. For example, if today is the 15th, it
        // falls just outside a range that starts on the 1st.
        val before = LocalDate.now().withDayOfMonth(1).minusDays(1).toString()
        store("buku", """{"id_buku":9301,"kode_buku":"KB","nama_buku":"Kas Besar","jenis_buku":"KAS","id_account":9300,"saldo_awal":250000,"status":"AKTIF"}""")
        // Stored as the Transaksi Buku dialog stores them: a Masuk amount is kredit on the counter account.
        store("transaksi-buku", """{"id_jurnal":9302,"nojurnal":"JU-9302","source":"MANUAL","id_buku":9301,"tanggal":"$before","status":"AKTIF",
            "jenis_transaksi":"MASUK","jumlah":100000,"details":[{"id_account":9300,"keterangan":"Saldo lalu","debet":0,"kredit":100000}]}""")
        store("transaksi-buku", """{"id_jurnal":9303,"nojurnal":"JU-9303","source":"MANUAL","id_buku":9301,"tanggal":"$today","status":"AKTIF",
            "jenis_transaksi":"MASUK","jumlah":50000,"details":[{"id_account":9300,"keterangan":"Terima tamu","debet":0,"kredit":50000}]}""")
        store("transaksi-buku", """{"id_jurnal":9304,"nojurnal":"JU-9304","source":"MANUAL","id_buku":9301,"tanggal":"$today","status":"AKTIF",
            "jenis_transaksi":"KELUAR","jumlah":20000,"details":[{"id_account":9300,"keterangan":"Beli handuk","debet":20000,"kredit":0}]}""")
        compose.openMenu("Accounting", "Laporan Buku")
        compose.waitForText("LAPORAN BUKU")
        printsTo("Laporan Buku")
        compose.clickText("Tampilkan")
        compose.waitForText("Beli handuk")
        val texts = compose.screenTexts()
        // Saldo awal 250.000 and 100.000 before the range, then in 50.000 and out 20.000.
        assert(texts.containsAll(listOf("Kas Besar", "Terima tamu", "400.000", "380.000"))) { texts.toString() }
        // The entry dated before the range only feeds the opening balance. It is not listed as a
        // line.
        assertFalse(texts.contains("Saldo lalu"))
    }
}
