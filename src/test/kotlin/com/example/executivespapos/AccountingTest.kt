/*
 * Drives the Accounting screens of MainActivity under Robolectric and checks both what the screen
 * shows and what the stub server's per-company tables end up holding. Setup clears the account and
 * book tables, and each test seeds the rows it needs as JsonObjects placed straight into the
 * store. A test then logs in, opens a menu entry, and clicks and types by visible label.
 * Assertions read the stored objects back, so a save counts as done only when the server's record
 * shows it, not just when the screen does.
 */
package com.example.executivespapos

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Accounting master data: accounts (Accounting → Account) and books (Accounting → Buku). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val accounts get() = TestSupport.company.table("account-transaksi")
    private val books get() = TestSupport.company.table("buku")

    /** Each test starts from empty account and book tables and seeds what it reads. */
    @Before
    fun server() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        // Clearing happens after prepare() and setPaid(true), so each test sees only the accounts
        // and books it seeds itself.
        accounts.clear()
        books.clear()
    }

    /**
     * Gives the row a fresh id from newId() and defaults its status to "AKTIF". It returns the
     * very object that sits in the store, so later reads of it see any changes the stub store
     * makes to that object in place.
     */
    private fun seedAccount(name: String, source: String, status: String = "AKTIF") = JsonObject().apply {
        addProperty("id_account", TestSupport.company.newId())
        addProperty("nama_account", name)
        addProperty("source", source)
        addProperty("status", status)
        accounts += this
    }

    private fun open(entry: String) {
        // Logs in on every call, then follows the two-level menu path.
        compose.login()
        compose.openMenu("Accounting", entry)
    }

    /**
     * Matches the editable node whose text includes the label. onNode fails when more than one
     * node matches, so the label must be unique on screen.
     */
    private fun replace(label: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /**
     * Counts nodes whose text equals the string exactly. It returns 0 when none are shown, so it
     * can assert absence.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun accountsAreListedBySourceThenNameAndCreatedAndRenamed() {
        // Seeded so that name order alone would mislead. In case-sensitive order "Zakat..." comes
        // before "beban...", so "beban Listrik" can come first only if source ACCOUNT is sorted
        // ahead of PENJUALAN.
        seedAccount("Zakat Penjualan", "PENJUALAN")
        seedAccount("beban Listrik", "ACCOUNT")
        open("Account")
        compose.waitForText("beban Listrik")
        val texts = compose.screenTexts()
        // indexOf gives -1 for a missing text, so the check also fails if "Zakat Penjualan" is not
        // shown at all.
        assertTrue(texts.indexOf("beban Listrik") < texts.indexOf("Zakat Penjualan"))

        compose.clickText("Tambah")
        compose.typeInto("Nama Account", "Air PDAM")
        compose.clickText("Simpan")
        compose.waitForText("Air PDAM")
        // single fails if the save stored no record or stored two.
        val created = accounts.single { it["nama_account"].asString == "Air PDAM" }
        // Neither source nor status is typed into the form, so these are the values a new account
        // gets by default.
        assertEquals("ACCOUNT", created["source"].asString)
        assertEquals("AKTIF", created["status"].asString)
        // Re-sorted after the save: within ACCOUNT, "Air PDAM" comes before "beban Listrik".
        assertTrue(compose.screenTexts().let { it.indexOf("Air PDAM") < it.indexOf("beban Listrik") })

        // Rows not of source ACCOUNT offer no actions: every Edit belongs to an ACCOUNT row.
        assertEquals(accounts.count { it["source"].asString == "ACCOUNT" }, count("Edit"))
        // Only ACCOUNT rows carry Edit, and they are sorted by name. Index 0 is therefore the "Air
        // PDAM" row, which is the record held in created.
        compose.onAllNodesWithText("Edit")[0].performClick()
        replace("Nama Account", "Air Bersih")
        compose.clickText("Simpan")
        // The rename is confirmed by looking the record up by id, which proves the existing row
        // changed and no new row was added. The wait allows up to 10 s for the round trip.
        compose.waitUntil(10_000) { accounts.single { it["id_account"] == created["id_account"] }["nama_account"].asString == "Air Bersih" }
    }

    @Test
    fun accountStatusIsToggledAfterConfirmation() {
        val account = seedAccount("Aaa Kas Toggle", "ACCOUNT")
        open("Account")
        compose.waitForText("Aaa Kas Toggle")
        compose.clickText("Hapus")
        compose.waitForText("Konfirmasi Status")
        compose.clickText("Tidak")
        // Waits for the dialog to close before checking the store, so "Tidak" is judged after it
        // has taken effect.
        compose.waitUntil { count("Konfirmasi Status") == 0 }
        // Reads the seeded object itself, so this check and the waits below depend on the store
        // updating that object in place.
        assertEquals("AKTIF", account["status"].asString)

        compose.clickText("Hapus")
        compose.clickText("Ya")
        compose.waitUntil { account["status"].asString == "NONAKTIF" }
        // Once deactivated, the row offers "Aktif" in place of its earlier action, and
        // reactivating also asks for confirmation.
        compose.waitForText("Aktif")
        compose.clickText("Aktif")
        compose.clickText("Ya")
        compose.waitUntil { account["status"].asString == "AKTIF" }
    }

    @Test
    fun aBlankAccountNameIsRefusedBeforeAnythingIsSent() {
        open("Account")
        // The empty-list message proves the list has loaded before the table size is captured.
        compose.waitForText("Belum ada data Account.")
        val before = accounts.size
        compose.clickText("Tambah")
        compose.clickText("Simpan")
        compose.waitForText("Nama Account wajib diisi.")
        // This only shows that nothing was stored. The refusal message is the only other sign the
        // test checks.
        assertEquals(before, accounts.size)
    }

    @Test
    fun booksAreCreatedWithTheirAccountEditedAndToggled() {
        // Both accounts are active ACCOUNT rows. Neither is picked on create, so the stored id
        // must match kas: the form starts with "Aaa Kas Besar" chosen.
        val kas = seedAccount("Aaa Kas Besar", "ACCOUNT")
        val bank = seedAccount("Aaa Kas Kecil", "ACCOUNT")
        open("Buku")
        compose.waitForText("Belum ada data Buku.")
        compose.clickText("Tambah")
        compose.typeInto("Kode Buku", "BK-01")
        compose.typeInto("Nama Buku", "Buku Kas Utama")
        compose.typeInto("Jenis Buku", "KAS")
        compose.typeInto("Saldo Awal", "150000")
        compose.clickText("Simpan")
        // The form's own field shows the name too: wait for the server's record.
        compose.waitUntil(10_000) { books.any { it["kode_buku"].asString == "BK-01" } }
        val book = books.single { it["kode_buku"].asString == "BK-01" }
        assertEquals(kas["id_account"].asLong, book["id_account"].asLong)
        // The text "150000" typed into the form arrives as the number 150000.0.
        assertEquals(150000.0, book["saldo_awal"].asDouble, 0.0)
        assertEquals("AKTIF", book["status"].asString)

        // Edit: the form opens with the book's values; pick the other account.
        compose.clickText("Edit")
        compose.waitForText("Edit Buku")
        // Clicking the current account's name opens the picker, and the next click chooses the
        // other account.
        compose.clickText("Aaa Kas Besar")
        compose.clickText("Aaa Kas Kecil")
        replace("Nama Buku", "Buku Kas Harian")
        compose.clickText("Simpan")
        compose.waitUntil(10_000) { book["id_account"].asLong == bank["id_account"].asLong }
        // The nested "account" object of the stored book follows the new id as well.
        assertEquals("Aaa Kas Kecil", book.getAsJsonObject("account")["nama_account"].asString)

        // The status icon toggles at once, without a confirmation.
        compose.clickText("Hapus")
        // Unlike the account screen, no "Konfirmasi Status" dialog comes in between.
        compose.waitUntil { book["status"].asString == "NONAKTIF" }
        compose.waitForText("Aktif")
        compose.clickText("Aktif")
        compose.waitUntil { book["status"].asString == "AKTIF" }
    }

    @Test
    fun aBookNeedsCodeAndNameAndAFreeCode() {
        seedAccount("Aaa Kas Dup", "ACCOUNT")
        books += JsonObject().apply {
            // This book already uses code "DUP-1", and it is shown as "Lama" so the list can be
            // awaited.
            addProperty("id_buku", TestSupport.company.newId()); addProperty("kode_buku", "DUP-1"); addProperty("nama_buku", "Lama")
            addProperty("jenis_buku", "KAS"); addProperty("id_account", 0); addProperty("saldo_awal", 0.0); addProperty("status", "AKTIF")
        }
        val before = books.size
        open("Buku")
        compose.waitForText("Lama")
        compose.clickText("Tambah")
        compose.clickText("Simpan")
        // With both fields empty, the code-and-name check fires first and nothing is sent.
        compose.waitForText("Kode dan Nama Buku wajib diisi.")
        // The lower-case "dup-1" is still refused against "DUP-1", so codes are matched without
        // regard to case.
        compose.typeInto("Kode Buku", "dup-1")
        compose.typeInto("Nama Buku", "Baru")
        compose.clickText("Simpan")
        compose.waitForText("menyimpan Buku tidak dapat diproses")
        assertEquals(before, books.size)
    }
}
