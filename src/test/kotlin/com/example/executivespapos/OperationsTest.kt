/*
 * Covers bookings, book journals ("Transaksi Buku") and stock counts through MainActivity under
 * Robolectric against the stub server. Setup clears the tables these tests use and logs in once,
 * so every test starts already logged in. Rows are seeded from JSON text parsed with
 * StubServer.gson. The dialog helpers limit matching to nodes inside a dialog, so labels that also
 * appear on the screen behind, such as "Simpan" or "Hapus", are not clicked by mistake. The native
 * DatePickerDialog is driven through Robolectric shadows, and StubServer.dropped makes one request
 * fail.
 */
package com.example.executivespapos

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.executivespapos.stubs.server.StubServer
import com.example.executivespapos.stubs.server.num
import com.example.executivespapos.stubs.server.stockOf
import com.example.executivespapos.stubs.server.str
import com.google.gson.JsonObject
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OperationsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * ISO form (yyyy-MM-dd), the same form as the seeded and stored "tanggal" values it is
     * compared with.
     */
    private val today = LocalDate.now().toString()

    /**
     * Parses the JSON, adds it to the table, and returns the parsed object, which still sits in
     * the store.
     */
    private fun seed(table: String, json: String) =
        StubServer.gson.fromJson(json, JsonObject::class.java).also { TestSupport.company.table(table).add(it) }

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Waits up to 10 s for the text to appear inside a dialog, then clicks it. onNode fails if two
     * dialog nodes carry that text.
     */
    private fun clickInDialog(text: String): SemanticsNodeInteraction {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    }

    /**
     * Picks the index-th editable field inside the open dialog, in semantics order. Which field an
     * index means depends on the dialog's current layout.
     */
    private fun dialogField(index: Int) = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index]

    @Before
    fun setUp() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        listOf("booking", "therapist", "buku", "account-transaksi", "transaksi-buku", "product", "stock-opname", "penjualan")
            .forEach { TestSupport.company.table(it).clear() }
        // Login happens here, so the open helpers and the tests only navigate from the main
        // screen.
        compose.login()
    }

    private fun openBooking() {
        // The booking refers to therapist 7 by id and is dated today at 10:00, so it appears on
        // the default day's list.
        seed("therapist", """{"id_therapist":7,"nama_therapist":"Sari","grade":"A","status_therapist":"AKTIF"}""")
        seed("booking", """{"id_booking":501,"nama":"Bu Rina","no_whatsapp":"0811","id_therapist":7,"nama_therapist":"Sari","grade":"A","tanggal":"$today","jam_booking":"10:00"}""")
        compose.openMenu("Penjualan", "Booking")
        compose.waitForText("Bu Rina")
    }

    @Test
    fun bookingsOfThePickedDayAreListedAndPastOnesAreDropped() {
        val tomorrow = LocalDate.now().plusDays(1)
        seed("booking", """{"id_booking":502,"nama":"Pak Joko","no_whatsapp":"0812","id_therapist":7,"nama_therapist":"Sari","grade":"A","tanggal":"$tomorrow","jam_booking":"15:30:00"}""")
        // Three bookings are seeded: today, tomorrow, and three days ago. Only the last one is
        // past, which gives the "1 booking" in the message, and the later size check of 2 shows it
        // was removed from the store.
        seed("booking", """{"id_booking":503,"nama":"Lama","no_whatsapp":"0813","id_therapist":7,"nama_therapist":"Sari","grade":"A","tanggal":"${LocalDate.now().minusDays(3)}","jam_booking":"09:00"}""")
        openBooking()
        compose.waitForText("1 booking yang sudah lewat telah dihapus.")
        compose.clickText("OK")
        assertEquals(0, count("Pak Joko"))
        // The date label opens the platform DatePickerDialog, not a Compose dialog, so it is
        // driven through ShadowDialog.
        compose.onAllNodesWithText("Tanggal: ", substring = true).onFirst().performClick()
        compose.waitForIdle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so monthValue is reduced by 1.
        picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles the main looper so the picker's callback runs before Compose waits for the new
        // day's list.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForText("Pak Joko")
        // The stored time "15:30:00" is shown without seconds.
        compose.waitForText("15:30")
        assertEquals(0, count("Bu Rina"))
        assertEquals(2, TestSupport.company.table("booking").size)
    }

    @Test
    fun createBookingChecksItsFieldsThenStoresAndListsIt() {
        openBooking()
        compose.onAllNodesWithContentDescription("Tambah Booking").onFirst().performClick()
        compose.waitForText("Tambah Booking")
        // The empty form's checks come out one at a time in this order: therapist, then the time
        // format, then WhatsApp number. Each step fixes one field and saves again.
        clickInDialog("Simpan")
        compose.waitForText("Therapist wajib dipilih.")
        clickInDialog("Pilih Therapist")
        // Therapist options are shown as name with grade in brackets.
        compose.clickText("Sari (A)")
        // "9:5" is refused because HH:mm needs two digits for hours and two for minutes.
        compose.typeInto("Jam (HH:mm)", "9:5")
        clickInDialog("Simpan")
        compose.waitForText("Jam booking wajib diisi dengan format HH:mm.")
        // The first editable field in the dialog is the time field. It is replaced, not appended
        // to, so "9:5" is overwritten.
        dialogField(0).performTextReplacement("09:50")
        compose.typeInto("Nama", "Dewi")
        clickInDialog("Simpan")
        compose.waitForText("No Whatsapp wajib diisi.")
        compose.typeInto("No Whatsapp", "08123")
        clickInDialog("Simpan")
        compose.waitForText("Booking berhasil disimpan.")
        compose.clickText("OK")
        compose.waitForText("Dewi")
        val stored = TestSupport.company.table("booking").single { it.str("nama") == "Dewi" }
        assertEquals("09:50", stored.str("jam_booking"))
        // No date is picked in the dialog, so the booking takes the list's current day, which is
        // today.
        assertEquals(today, stored.str("tanggal"))
        assertEquals("Sari", stored.str("nama_therapist"))
    }

    @Test
    fun deleteBookingAsksFirstThenRemovesIt() {
        openBooking()
        compose.clickText("Hapus")
        compose.waitForText("Hapus Booking")
        clickInDialog("Batal")
        // Cancelling keeps the single seeded booking in the store.
        assertEquals(1, TestSupport.company.table("booking").size)
        compose.clickText("Hapus")
        compose.waitForText("Hapus Booking")
        clickInDialog("Hapus")
        compose.waitForText("Booking berhasil dihapus.")
        compose.clickText("OK")
        compose.waitUntil(5_000) { count("Bu Rina") == 0 }
        assertTrue(TestSupport.company.table("booking").isEmpty())
    }

    private fun openJournal() {
        // Book 1 is linked to account 11. Account 12 is used only by the manual entry's detail.
        seed("buku", """{"id_buku":1,"kode_buku":"KAS","nama_buku":"Kas Besar","jenis_buku":"KAS","id_account":11,"saldo_awal":0,"status":"AKTIF"}""")
        seed("account-transaksi", """{"id_account":11,"nama_account":"Pendapatan Lain","source":"ACCOUNT","status":"AKTIF"}""")
        seed("account-transaksi", """{"id_account":12,"nama_account":"Biaya Listrik","source":"ACCOUNT","status":"AKTIF"}""")
        // Entry 901 is a manual KELUAR entry with one detail, a 50000 debit. Entry 902 comes from
        // sale 44 and has no details.
        seed("transaksi-buku", """{"id_jurnal":901,"nojurnal":"JU-MANUAL-1","source":"MANUAL","id_buku":1,"id_penjualan":null,"jenis_transaksi":"KELUAR","jumlah":50000,"tanggal":"$today","status":"AKTIF",
            "details":[{"id_account":12,"nama_account":"Biaya Listrik","keterangan":"PLN","debet":50000,"kredit":0}]}""")
        seed("transaksi-buku", """{"id_jurnal":902,"nojurnal":"JU-SALE-1","source":"PENJUALAN","id_buku":1,"id_penjualan":44,"jenis_transaksi":"MASUK","jumlah":300000,"tanggal":"$today","status":"AKTIF","details":[]}""")
        compose.openMenu("Accounting", "Transaksi Buku")
        compose.waitForText("Pilih Buku")
        compose.clickText("Pilih Buku")
        compose.waitForText("Kas Besar")
        compose.clickText("Kas Besar")
        // Once a book is picked, its entries are loaded, and the sale entry appearing marks the
        // list as ready.
        compose.waitForText("JU-SALE-1")
    }

    @Test
    fun journalOfABookListsItsEntriesAndSalesEntriesAreReadOnly() {
        openJournal()
        compose.waitForText("JU-MANUAL-1")
        // The sale's 300000 is shown with the "Rp " prefix and dot separators.
        compose.waitForText("Rp 300.000")
        // Only the manual entry gets Edit and Hapus, since the PENJUALAN entry is read-only. That
        // makes exactly one of each.
        assertEquals(1, count("Edit"))
        assertEquals(1, count("Hapus"))
    }

    @Test
    fun createAndEditAJournalEntryThroughTheDialog() {
        openJournal()
        compose.clickText("Edit")
        compose.waitForText("Edit Transaksi JU-MANUAL-1")
        // The added empty detail has no account, so the save is refused.
        clickInDialog("+ Tambah Detail")
        clickInDialog("Simpan")
        compose.waitForText("Account wajib dipilih di setiap detail.")
        // Index 1 is taken to be the remove icon of the detail just added, after the existing
        // detail's icon.
        compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("Hapus") and hasAnyAncestor(isDialog()))[1].performClick()
        // With one detail left, field 1 is its amount. Setting it to 500000 changes the entry's
        // total, as the stored values below show.
        dialogField(1).performTextReplacement("500000")
        clickInDialog("Simpan")
        compose.waitForText("Rp 500.000")
        val edited = TestSupport.company.table("transaksi-buku").single { it.num("id_jurnal") == 901.0 }
        // For this KELUAR entry the header jumlah and the detail's debet both become 500000.
        assertEquals(500000.0, edited.num("jumlah"), 0.0)
        assertEquals(500000.0, edited.getAsJsonArray("details")[0].asJsonObject.num("debet"), 0.0)

        compose.clickText("Tambah")
        compose.waitForText("Tambah Transaksi Buku")
        clickInDialog("Simpan")
        compose.waitForText("Account wajib dipilih di setiap detail.")
        clickInDialog("Pilih Account")
        clickInDialog("Pendapatan Lain")
        clickInDialog("Simpan")
        // With an account chosen, the next refusal is the zero amount.
        compose.waitForText("Jumlah setiap detail harus lebih dari 0.")
        // In a new entry's dialog, field 0 is the remark and field 1 is the amount.
        dialogField(0).performTextInput("Sewa ruang")
        dialogField(1).performTextInput("150000")
        clickInDialog("Simpan")
        compose.waitForText("Rp 150.000")
        // The new entry is told apart from 901 by id and from the sale entry by its MANUAL source.
        val created = TestSupport.company.table("transaksi-buku").single { it.str("source") == "MANUAL" && it.num("id_jurnal") != 901.0 }
        // A new entry is stored as MASUK, and its 150000 goes into kredit, unlike the debet of the
        // KELUAR entry above.
        assertEquals("MASUK", created.str("jenis_transaksi"))
        val detail = created.getAsJsonArray("details")[0].asJsonObject
        assertEquals(150000.0, detail.num("kredit"), 0.0)
        assertEquals("Sewa ruang", detail.str("keterangan"))
    }

    @Test
    fun deactivateAndReactivateAnEntryAfterConfirmation() {
        openJournal()
        // A lost connection shows a message and leaves the entry as it was.
        StubServer.dropped += "api/transaksi-buku/901/status"
        compose.clickText("Hapus")
        clickInDialog("Hapus")
        compose.waitForText("saat mengubah status Transaksi Buku")
        assertEquals("AKTIF", TestSupport.company.table("transaksi-buku").single { it.num("id_jurnal") == 901.0 }.str("status"))
        StubServer.dropped.clear()
        compose.clickText("Hapus")
        compose.waitForText("Hapus Transaksi")
        clickInDialog("Hapus")
        compose.waitForText("Aktif")
        assertEquals("NONAKTIF", TestSupport.company.table("transaksi-buku").single { it.num("id_jurnal") == 901.0 }.str("status"))
        // An inactive entry offers no Edit. "Aktif" takes its place and needs its own confirmation
        // through "Aktifkan".
        assertEquals(0, count("Edit"))
        compose.clickText("Aktif")
        compose.waitForText("Aktifkan Transaksi")
        clickInDialog("Aktifkan")
        compose.waitForText("Edit")
        assertEquals("AKTIF", TestSupport.company.table("transaksi-buku").single { it.num("id_jurnal") == 901.0 }.str("status"))
    }

    @Test
    fun stockCountStoresTheCountsAndShowsTheReference() {
        // Product 22 has inventory "No", so the stock count screen leaves it out.
        seed("product", """{"id_product":21,"nama_product":"Minyak Zaitun","kategori_product":"Retail","harga_jual":50000,"komisi_therapist":0,"inventory":"Yes","status":"AKTIF"}""")
        seed("product", """{"id_product":22,"nama_product":"Handuk Sewa","kategori_product":"Jasa","harga_jual":5000,"komisi_therapist":0,"inventory":"No","status":"AKTIF"}""")
        seed("stock-opname", """{"noreff":"SO-LAMA","tanggal":"2026-01-01","id_product":21,"qty_sisa_awal":0,"stock_fisik":5,"keterangan":null}""")
        // The earlier count of 5 less the sale's 2 out leaves 3 on the books. The screen's counter
        // starts from that 3.
        seed("stock", """{"id_stock":1,"tanggal":"2026-01-02 10:00:00","id_product":21,"source":"PENJUALAN","no_reff":"PJ-1","qty_masuk":0,"qty_keluar":2}""")
        compose.openMenu("Inventory", "Stock Opname")
        compose.waitForText("Minyak Zaitun")
        assertEquals(0, count("Handuk Sewa"))
        compose.onAllNodesWithContentDescription("Tambah Stock Fisik").onFirst().performClick()
        // Two taps up and one down take the count from 3 to 4.
        compose.onAllNodesWithContentDescription("Tambah Stock Fisik").onFirst().performClick()
        compose.onAllNodesWithContentDescription("Kurangi Stock Fisik").onFirst().performClick()
        // Index 1 among all editable fields on the screen is the remark field.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Hitung bulanan")
        compose.clickText("Simpan")
        compose.waitForText("Informasi")
        compose.waitForText("No. Reff: SO-")
        // last() is the newly saved row, appended after the seeded "SO-LAMA" row.
        val row = TestSupport.company.table("stock-opname").last()
        assertEquals(3.0, row.num("qty_sisa_awal"), 0.0)
        assertEquals(4.0, row.num("stock_fisik"), 0.0)
        assertEquals("Hitung bulanan", row.str("keterangan"))
        // After the save, stockOf reports 4 for product 21, the same as the physical count
        // entered.
        assertEquals(4.0, stockOf(TestSupport.company, 21), 0.0)
    }
}
