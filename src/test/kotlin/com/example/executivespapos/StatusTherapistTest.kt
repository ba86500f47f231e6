/*
 * Tests the Status Therapist board and the Profil Therapist media gallery. Helpers write
 * therapists, status rows, media rows and file bytes straight into the stub company's tables and
 * files. PickableFiles, together with Robolectric's content-resolver shadow, answers the document
 * picker with chosen bytes. Each test logs in, opens its entry through the menu, acts through the
 * UI, and then checks both the screen and the server's store.
 */
package com.example.executivespapos

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.graphics.Color
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The files a user can pick in the document picker: name to type and bytes. */
class PickableFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "com.example.executivespapos.test.files"
        /**
         * This map lives in the companion, so the tests fill it and the provider instance created
         * by Robolectric reads the same entries, keyed by a URI's last path segment.
         */
        val files = HashMap<String, Pair<String, ByteArray>>()
        fun uri(name: String): Uri = Uri.parse("content://$AUTHORITY/$name")
    }
    override fun onCreate() = true
    /**
     * A name with no entry gives a null type.
     */
    override fun getType(uri: Uri) = files[uri.lastPathSegment]?.first
    /**
     * Ignores projection and selection and returns one row of DISPLAY_NAME and SIZE, the size
     * being the stored byte count; an unknown name throws NoSuchElementException from getValue.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            addRow(arrayOf(uri.lastPathSegment, files.getValue(uri.lastPathSegment!!).second.size.toLong()))
        }
    /**
     * The provider is read-only: inserts give null, and deletes and updates touch no rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatusTherapistTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun server() {
        TestSupport.prepare()
        TestSupport.setPaid(true)
        TestSupport.company.table("therapist").clear()
        TestSupport.company.table("status-therapist").clear()
        Robolectric.setupContentProvider(PickableFiles::class.java, PickableFiles.AUTHORITY)
    }

    /**
     * Produces a solid-colour PNG at full quality, by default 30 by 40 and red; only its size and
     * bytes matter to the tests.
     */
    private fun png(color: Int = Color.RED, width: Int = 30, height: Int = 40): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** A therapist as the master data stores it (TherapistRecord's names), its photo in the files. */
    private fun therapist(id: Long, name: String, status: String = "AKTIF", photo: Boolean = true) {
        // A therapist with a photo gets the file key "therapist/<id>.png" in the company's files;
        // without one, foto is written as null.
        val foto = if (photo) "therapist/$id.png" else null
        if (foto != null) TestSupport.company.files[foto] = png()
        TestSupport.company.table("therapist") += JsonObject().apply {
            addProperty("id_therapist", id); addProperty("nama_therapist", name); addProperty("foto", foto)
            addProperty("grade", "B"); addProperty("status_therapist", status)
        }
    }

    /**
     * Returns the first status row for the therapist; it throws if no row has that id.
     */
    private fun boardStatus(id: Long) =
        TestSupport.company.table("status-therapist").first { it["id_therapist"].asLong == id }["status"].asString

    /**
     * Waits for the board's subtitle, so the board has opened before any assertion.
     */
    private fun open() {
        compose.login()
        compose.openMenu("Penjualan", "Status Therapist")
        compose.waitForText("Pantau status Therapist.")
    }

    @Test
    fun boardShowsActiveTherapistsWithPhotoAndStatus() {
        therapist(1, "Sari")
        therapist(2, "Dewi", photo = false)
        therapist(3, "Lama", status = "NONAKTIF")
        open()
        // Only the AKTIF rows are counted: Sari and Dewi make 2, and Lama (NONAKTIF) is left out.
        compose.waitForText("2 Therapist")
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Foto Sari").fetchSemanticsNodes().isNotEmpty() }
        // Both active therapists start with no status row of their own, and each shows Off.
        assertEquals(2, compose.onAllNodesWithText("Off").fetchSemanticsNodes().size)
        assertFalse("Lama" in compose.screenTexts())
        assertEquals(listOf("Sari", "Dewi"), compose.screenTexts().filter { it == "Sari" || it == "Dewi" })
    }

    /**
     * Confirms with Ya, then waits until no text containing the question remains. The dialog
     * closing means the server has answered, so the boardStatus checks that follow read the stored
     * result.
     */
    private fun act(button: String, question: String) {
        compose.clickText(button)
        compose.waitForText(question)
        compose.clickText("Ya")
        compose.waitUntil(10_000) { compose.onAllNodesWithText(question, substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun absenIstirahatReadyAndOffChangeTheStatusAfterConfirmation() {
        therapist(4, "Rina")
        open()
        compose.waitForText("Absen")
        compose.clickText("Absen")
        compose.waitForText("Apakah Anda yakin ingin melakukan Absen untuk Rina?")
        // Cancelling must leave the therapist at OFF on the server.
        compose.clickText("Batal")
        assertEquals("OFF", boardStatus(4))
        // The cycle traced is Absen to READY, Istirahat to ISTIRAHAT, Ready back to READY, and Off
        // to OFF, after which the Absen button returns.
        act("Absen", "melakukan Absen untuk Rina")
        assertEquals("READY", boardStatus(4))
        compose.waitForText("Ready")
        act("Istirahat", "menjadi Istirahat")
        assertEquals("ISTIRAHAT", boardStatus(4))
        act("Ready", "menjadi Ready")
        assertEquals("READY", boardStatus(4))
        act("Off", "menjadi Off")
        assertEquals("OFF", boardStatus(4))
        compose.waitForText("Absen")
    }

    @Test
    fun aRefusedChangeShowsTheServersMessageAndRefreshShowsTheStoredStatus() {
        therapist(5, "Maya")
        open()
        compose.waitForText("Absen")
        // Meanwhile the therapist started work elsewhere: the server refuses the change.
        TestSupport.company.table("status-therapist").first { it["id_therapist"].asLong == 5L }.addProperty("status", "BEKERJA")
        compose.clickText("Absen")
        compose.clickText("Ya")
        // The server refuses a change for a therapist stored as BEKERJA, and the app shows that
        // refusal as this message.
        compose.waitForText("Mengubah status Therapist Maya tidak dapat diproses")
        compose.clickText("OK")
        // The confirmation stays open after a failure.
        compose.clickText("Batal")
        // Refresh reloads the stored BEKERJA status, which is shown as Bekerja.
        compose.clickText("Refresh")
        compose.waitForText("Bekerja")
    }

    private fun media(therapist: Long) = TestSupport.company.table("therapist-profile/$therapist/media")

    /**
     * Stores blue PNG bytes under the media key and adds a row of type image. The row's size of 10
     * is not the real byte count.
     */
    private fun storeImage(therapist: Long, name: String): String {
        val id = TestSupport.company.newId().toString()
        TestSupport.company.files["therapist-profile/$therapist/media/$id"] = png(Color.BLUE)
        media(therapist) += JsonObject().apply {
            addProperty("id", id); addProperty("name", name); addProperty("type", "image"); addProperty("size", 10)
        }
        return id
    }

    private fun openGallery(name: String) {
        compose.login()
        compose.openMenu("Penjualan", "Profil Therapist")
        compose.waitForText(name)
        compose.clickText(name)
        compose.waitForText("dipilih")
        // Upload is enabled once the gallery has loaded.
        compose.waitUntil(10_000) {
            // The matcher requires a node that shows Upload and is also enabled.
            compose.onAllNodes(androidx.compose.ui.test.hasText("Upload") and androidx.compose.ui.test.isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
    }

    private fun waitForDescription(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun profileGridIsSortedByNameAndOpensTheGalleryWhereMediaIsViewedAndRefreshed() {
        therapist(7, "Zara")
        therapist(8, "Ayu")
        val id = storeImage(8, "senyum.jpg")
        compose.login()
        compose.openMenu("Penjualan", "Profil Therapist")
        compose.waitForText("Zara")
        waitForDescription("Foto Ayu")
        // Ayu comes before Zara even though Zara was added first, so the grid sorts by name.
        assertEquals(listOf("Ayu", "Zara"), compose.screenTexts().filter { it == "Ayu" || it == "Zara" })
        compose.clickText("Ayu")
        waitForDescription("senyum.jpg")
        compose.onAllNodesWithContentDescription("senyum.jpg").onFirst().performClick()
        waitForDescription("Tutup")
        // Opening an item must download it into cacheDir as "profile-<id>", byte for byte equal to
        // the server's file.
        val cached = java.io.File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "profile-$id")
        compose.waitUntil(10_000) { cached.exists() }
        assertArrayEquals(TestSupport.company.files["therapist-profile/8/media/$id"], cached.readBytes())
        compose.onAllNodesWithContentDescription("Tutup").onFirst().performClick()
        compose.waitUntil { compose.onAllNodesWithContentDescription("Tutup").fetchSemanticsNodes().isEmpty() }
        // This item is added behind the app's back, so it appears only after the Refresh action,
        // giving 2 media.
        storeImage(8, "baru.jpg")
        compose.onAllNodesWithContentDescription("Refresh").onFirst().performClick()
        waitForDescription("baru.jpg")
        compose.waitForText("2 media")
    }

    /**
     * Plays the document picker. It registers the name and bytes with the provider and the
     * resolver shadow, clicks Upload, checks that an ACTION_OPEN_DOCUMENT intent was started, and
     * then delivers RESULT_OK with the file's URI on the UI thread.
     */
    private fun pick(name: String, type: String, bytes: ByteArray) {
        PickableFiles.files[name] = type to bytes
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(PickableFiles.uri(name)) { ByteArrayInputStream(bytes) }
        compose.clickText("Upload")
        compose.runOnUiThread {
            val started = shadowOf(compose.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
            shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(PickableFiles.uri(name)))
        }
    }

    @Test
    fun uploadPreparesAnImageAndSendsAVideoInChunksThatTheServerJoins() {
        therapist(9, "Nadia")
        openGallery("Nadia")
        pick("catatan.txt", "text/plain", "x".toByteArray())
        // A text/plain file must be refused with this message, and nothing is stored.
        compose.waitForText("Pilih file gambar atau video.")
        compose.clickText("OK")
        // A 2400 by 1200 PNG must arrive as pantai.jpg at 1920 by 960, which is a scale of 0.8
        // that keeps the 2:1 ratio.
        pick("pantai.png", "image/png", png(width = 2400, height = 1200))
        compose.waitForText("Media berhasil diunggah.")
        compose.clickText("OK")
        val image = media(9).single()
        assertEquals("pantai.jpg", image["name"].asString)
        // inJustDecodeBounds reads only the width and height, without decoding the pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val stored = TestSupport.company.files.getValue("therapist-profile/9/media/${image["id"].asString}")
        BitmapFactory.decodeByteArray(stored, 0, stored.size, bounds)
        assertEquals(1920 to 960, bounds.outWidth to bounds.outHeight)
        waitForDescription("pantai.jpg")
        // 2.5 MB: three chunks of at most 1 MB.
        val video = ByteArray(2_500_000) { (it % 251).toByte() }
        pick("kelas.mp4", "video/mp4", video)
        // The longer timeout covers the several chunk requests.
        compose.waitForText("Media berhasil diunggah.", 60_000)
        val stored2 = media(9).single { it["type"].asString == "video" }
        assertArrayEquals(video, TestSupport.company.files["therapist-profile/9/media/${stored2["id"].asString}"])
        // Once the chunks are joined, no temporary "upload/" keys may remain among the files.
        assertTrue(TestSupport.company.files.keys.none { it.startsWith("upload/") })
    }

    @Test
    fun deleteRemovesTheCheckedMedia() {
        therapist(10, "Lina")
        storeImage(10, "satu.jpg")
        storeImage(10, "dua.jpg")
        val kept = storeImage(10, "tiga.jpg")
        openGallery("Lina")
        compose.waitForText("3 media")
        // Checks the first two toggles. The assertion below holds only if they belong to satu and
        // dua, leaving tiga as the one kept.
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onAllNodes(isToggleable())[1].performClick()
        compose.waitForText("2 dipilih")
        compose.clickText("Hapus")
        compose.waitForText("2 media dihapus.")
        assertEquals(listOf(kept), media(10).map { it["id"].asString })
        compose.clickText("OK")
        // After OK, the gallery's summary must show the single remaining item with nothing
        // selected.
        compose.waitForText("1 media · 0 dipilih")
    }
}
