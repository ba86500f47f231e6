/*
 * Renders one row of the book table inside a lazy list, reading the book by index and giving each
 * cell a fixed weight, so columns line up across rows. Clicks do not change state here directly:
 * the edit action writes editing and showDialog, and the status action passes the shared loading,
 * message and books states on to the status update. compactWidth shrinks the vertical padding and
 * the spacing between actions.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.ui.components.SpaTextAction
import kotlinx.coroutines.CoroutineScope

// One table row of the book list: number, code, name, type and the edit / status actions.
class BukuItemRowContent(
    private val items: List<BukuRecord>,
    private val compactWidth: Boolean,
    private val scope: CoroutineScope,
    private val accessToken: String,
    private val editing: MutableState<BukuRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val books: MutableState<List<BukuRecord>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            // index must be valid for items; the shown row number is index + 1, so the first book
            // reads 1.
            val book: BukuRecord = items[index]
            // Padding is 14dp horizontally, and vertically 5dp on compact width versus 7dp
            // otherwise.
            val modifier: Modifier = Modifier.fillMaxWidth().padding(14.dp, if (compactWidth) 5.dp else 7.dp)
            Row(modifier, Arrangement.Start, Alignment.CenterVertically) {
            TableCell((index + 1).toString(), BUKU_COL_NO_WEIGHT)
            TableCell(book.kode_buku, BUKU_COL_KODE_WEIGHT)
            // Name and type are centred. Number and code keep the default start alignment.
            TableCell(book.nama_buku, BUKU_COL_NAMA_WEIGHT, textAlign = TextAlign.Center)
            TableCell(book.jenis_buku, BUKU_COL_JENIS_WEIGHT, textAlign = TextAlign.Center)
            Spacer(Modifier.weight(BUKU_COL_SPACER_WEIGHT))
            val spacing: Dp = if (compactWidth) 6.dp else 8.dp
            Row(Modifier.weight(BUKU_COL_AKSI_WEIGHT), Arrangement.spacedBy(spacing), Alignment.CenterVertically) {
            // Remembered per book, so recompositions with the same book reuse the action, while a
            // different book at this index builds a new one.
            val editAction = remember(book) { EditBookAction(book, editing, showDialog) }
            SpaTextAction("Edit", editAction, leadingIcon = `ComposableSingletons$BukuScreenKt`.`lambda$-1029623804`)
            val label: String = if (book.status.equals("AKTIF", true)) "Hapus" else "Aktif"
            // The keys are scope, token and book. loading, message and books are not keys.
            val statusAction = remember(scope, accessToken, book) { UpdateBookStatusAction(book, scope, accessToken, loading, message, books) }
            // The icon holds the book it was built with, so it is rebuilt only when the book
            // changes, keeping it in step with the label above.
            val statusIcon = remember(book) { BookStatusIconContent(book) }
            SpaTextAction(label, statusAction, leadingIcon = { statusIcon() })
            }
            }
    }
}
