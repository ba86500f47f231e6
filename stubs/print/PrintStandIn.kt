/*
 * STAND-IN for the Android print system (spooler + printer), which Robolectric lacks: there
 * PrintManager.print returns null and PdfDocument cannot write. These Robolectric shadows are
 * registered in src/test/resources/robolectric.properties (shadows=). print() runs the app's
 * PrintDocumentAdapter (onStart, onLayout, onWrite into target/prints/<document name>.pdf, onFinish)
 * and returns a completed PrintJob. PdfDocument pages draw on bitmap canvases and writeTo writes them
 * as image pages of a PDF. Not part of the app.
 */
package com.example.executivespapos.stubs.print

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintJobId
import android.print.PrintJobInfo
import android.print.PrintManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Where the printer puts its paper. */
val PRINT_FOLDER = File("target/prints")

@Implements(PrintManager::class)
class ShadowPrintSpooler {
    @Implementation
    protected fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob {
        val attrs = attributes ?: PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        PRINT_FOLDER.mkdirs()
        val file = File(PRINT_FOLDER, "$printJobName.pdf")
        var state = PrintJobInfo.STATE_FAILED
        documentAdapter.onStart()
        documentAdapter.onLayout(null, attrs, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) {
                val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE)
                documentAdapter.onWrite(arrayOf(PageRange.ALL_PAGES), fd, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<out PageRange>?) { state = PrintJobInfo.STATE_COMPLETED }
                    override fun onWriteCancelled() { state = PrintJobInfo.STATE_CANCELED }
                })
                runCatching { fd.close() }
            }
            override fun onLayoutCancelled() { state = PrintJobInfo.STATE_CANCELED }
        }, Bundle())
        documentAdapter.onFinish()
        val info = ReflectionHelpers.callConstructor(PrintJobInfo::class.java)
        info.label = printJobName
        ReflectionHelpers.setField(info, "mId", ReflectionHelpers.callConstructor(PrintJobId::class.java))
        info.state = state
        return ReflectionHelpers.callConstructor(PrintJob::class.java,
            ClassParameter.from(PrintJobInfo::class.java, info), ClassParameter.from(PrintManager::class.java, null))
    }
}

@Implements(PdfDocument::class)
class ShadowImagePdfDocument {
    private val pages = mutableListOf<Bitmap>()
    private var open: Bitmap? = null

    @Implementation
    protected fun __constructor__() {}

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth * 2, pageInfo.pageHeight * 2, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        open = bitmap
        val canvas = Canvas(bitmap).apply { scale(2f, 2f) }
        return ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas), ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo))
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        open?.let { pages += it }
        open = null
    }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(body: ByteArray) { offsets += pdf.size(); pdf.write("${offsets.size} 0 obj\n".toByteArray()); pdf.write(body); pdf.write("\nendobj\n".toByteArray()) }
        pdf.write("%PDF-1.4\n".toByteArray())
        val kids = pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
        obj("<< /Type /Catalog /Pages 2 0 R >>".toByteArray())
        obj("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>".toByteArray())
        pages.forEachIndexed { i, bitmap ->
            val w = bitmap.width / 2; val h = bitmap.height / 2
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
            val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${5 + i * 3} 0 R >> >> /Contents ${4 + i * 3} 0 R >>".toByteArray())
            obj("<< /Length ${content.size} >>\nstream\n".toByteArray() + content + "\nendstream".toByteArray())
            obj("<< /Type /XObject /Subtype /Image /Width ${bitmap.width} /Height ${bitmap.height} /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n".toByteArray() + jpeg + "\nendstream".toByteArray())
        }
        val xref = pdf.size()
        pdf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { pdf.write("%010d 00000 n \n".format(it).toByteArray()) }
        pdf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        out.write(pdf.toByteArray())
    }

    /**
     * Does nothing here, whereas the platform close releases the document and any later call
     * throws.
     */
    @Implementation
    protected fun close() {}
}
