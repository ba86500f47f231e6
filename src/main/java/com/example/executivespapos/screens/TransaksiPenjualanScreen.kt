/*
 * Shows the room dashboard. A coroutine load fetches room status for the chosen location and
 * OPEN/CLOSE position, and its result drives a header of chips and an adaptive grid of cards. The
 * load lambda, the chips and the grid all share the remembered states. Changing a chip changes a
 * LaunchedEffect key, which runs the load again, and a periodic refresh advances a shared clock
 * before loading. visualStateOf turns a room's checkout time and that clock into a colour state.
 * Both card functions draw through RoomCardBody, take their Composer explicitly and run through
 * callComposable.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.penjualan.TransaksiPenjualanRoomRecord
import com.example.executivespapos.ui.components.AutoRefresh
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaInfo
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.SpaWarning
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The dashboard: the rooms with their running transaction (OPEN) or today's closed transactions
 * (CLOSE), per location, refreshed every few seconds and whenever refreshKey changes.
 */
@Composable
fun TransaksiPenjualanScreen(
    accessToken: String,
    refreshKey: Int,
    onRoomClick: (room: TransaksiPenjualanRoomRecord, nowMillis: Long, selectedPosisi: String, closeHarga: Int?) -> Unit
) {
    // Coroutines launched here are tied to this composition and are cancelled when the screen
    // leaves it.
    val scope = rememberCoroutineScope()
    // An empty string means every location: the "Semua" chip sets it, and it is sent to
    // getRoomStatus as it is.
    val lokasi = remember { mutableStateOf("") }
    // This list only grows, and only from unfiltered loads (see the load body), so the other
    // location chips stay visible after one location is picked.
    val lokasiList = remember { mutableStateOf(listOf<String>()) }
    // Only the chips ever set this, to OPEN or CLOSE; null still falls back to OPEN in the request
    // and in TransactionRoomCard.
    val selectedPosisi = remember { mutableStateOf<String?>("OPEN") }
    val rooms = remember { mutableStateOf(listOf<TransaksiPenjualanRoomRecord>()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // This is the clock the cards measure remaining time against. Only the auto-refresh ticks
    // advance it, so a card's colour can change at most once per tick.
    val nowMillis = remember { mutableLongStateOf(System.currentTimeMillis()) }

    val load: () -> Unit = {
        scope.launch {
            // The spinner appears only while nothing is shown yet. Later refreshes keep the old
            // grid on screen instead of blanking it.
            loading.value = rooms.value.isEmpty()
            try {
                val response = ApiClient.transaksiPenjualanApi.getRoomStatus("Bearer $accessToken", lokasi.value, selectedPosisi.value ?: "OPEN")
                val body = response.body()
                // Both the HTTP status and the body's success flag must pass. A null body counts
                // as a failure.
                if (response.isSuccessful && body?.success == true) {
                    rooms.value = body.data.orEmpty()
                    // This runs only on an unfiltered load. The existing list plus the new
                    // locations, made distinct, keeps first-seen order. For example, [A] merged
                    // with rooms from A, B, A gives [A, B]. Locations are never removed.
                    if (lokasi.value.isEmpty()) lokasiList.value = (lokasiList.value + rooms.value.map { it.lokasi }).distinct()
                    error.value = null
                } else if (response.code() != 401) {
                    error.value = friendlyHttpError("status room", response.code(), body?.message)
                }
            } catch (e: Exception) {
                // Any exception, including a network failure, shows a message and keeps the last
                // rooms.
                error.value = friendlyExceptionError("status room", e)
            } finally {
                // This sits in finally so the spinner is cleared on every path, failures included.
                loading.value = false
            }
        }
    }
    // The effect restarts whenever the parent bumps refreshKey or the user changes location or
    // position, and each restart runs one load.
    LaunchedEffect(refreshKey, lokasi.value, selectedPosisi.value) { load() }
    // Each tick moves the clock first, so the cards are recoloured even when the request then
    // fails.
    AutoRefresh(onRefresh = { nowMillis.longValue = System.currentTimeMillis(); load() })

    Column(Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("DASHBOARD", color = SpaTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            for (p in listOf("OPEN", "CLOSE")) BoardChip(p, selectedPosisi.value == p) { selectedPosisi.value = p }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BoardChip("Semua", lokasi.value.isEmpty()) { lokasi.value = "" }
            for (l in lokasiList.value) BoardChip(l, lokasi.value == l) { lokasi.value = l }
        }
        error.value?.let { Text(it, color = SpaError) }
        // The spinner and the empty text never show together. The grid below is still composed
        // with whatever items exist.
        if (loading.value) CircularProgressIndicator(color = SpaPrimary)
        else if (rooms.value.isEmpty()) Text(if (selectedPosisi.value == "CLOSE") "Belum ada transaksi CLOSE hari ini." else "Belum ada room.", color = SpaTextSecondary)
        val items = rooms.value
        // The content receives the rooms and the shared states, and is later called with a grid
        // index.
        val content = TransaksiPenjualanItemContent(items, onRoomClick, selectedPosisi, nowMillis)
        // Adaptive columns fit as many cells of at least 190dp as the width allows. For example,
        // 620dp with 12dp gaps gives (620+12)/(190+12) = 3 columns.
        LazyVerticalGrid(GridCells.Adaptive(190.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The key joins id_room and transaction_id, for example "7-42". A room that gets a new
            // transaction therefore becomes a new item and keeps no state from its old card. A
            // null transaction id yields "7-null". Each content call gets the grid's current
            // composer and a changed mask of 0.
            items(
                count = items.size,
                key = TransaksiPenjualanItemsKey({ (it as TransaksiPenjualanRoomRecord).run { "$id_room-$transaction_id" } }, items),
                contentType = TransaksiPenjualanItemsContentType(TransaksiPenjualanItemsNullContentType, items)
            ) { index -> content(this, index, currentComposer, 0) }
        }
    }
}

/**
 * An active chip gets black text on the primary colour, and an inactive one gets primary text on
 * the surface colour.
 */
@Composable
private fun BoardChip(label: String, active: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = if (active) Color.Black else SpaTextPrimary,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.background(if (active) SpaPrimary else SpaSurface, RoundedCornerShape(18.dp)).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/**
 * jam_keluar must match this exact pattern. Any other text fails to parse and is treated as having
 * no package.
 */
private val boardTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** The colour state of a room: no sale, a sale with no package, running (green, last 15 minutes yellow), past its time, or a table. */
internal fun visualStateOf(room: TransaksiPenjualanRoomRecord, nowMillis: Long): TransactionVisualState {
    // A room without a transaction is READY before any location or time check.
    if (!room.has_transaction) return TransactionVisualState.READY
    // Tables are matched case-insensitively on either the location or the room type, and they
    // never get a countdown.
    if ("TABLE".equals(room.lokasi, true) || "TABLE".equals(room.type_room, true)) return TransactionVisualState.TABLE_ONLINE
    // A missing or unparsable jam_keluar gives PAKET_KOSONG, because runCatching turns the parse
    // error into null.
    val end = room.jam_keluar?.let { runCatching { LocalDateTime.parse(it, boardTime) }.getOrNull() } ?: return TransactionVisualState.PAKET_KOSONG
    // The checkout time is read in the device's time zone and then turned into epoch milliseconds.
    val left = end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - nowMillis
    // For example, with jam_keluar at 14:00:00 and the clock at 13:50, left is 600000, which is at
    // most 900000, so the state is yellow. At exactly 14:00 left is 0, which is EXPIRED.
    return when {
        left <= 0 -> TransactionVisualState.EXPIRED
        left <= 15 * 60_000 -> TransactionVisualState.RUNNING_YELLOW
        else -> TransactionVisualState.RUNNING_GREEN
    }
}

/** Card of a room of the OPEN board. Called from TransaksiPenjualanItemContent with its composer. */
internal fun TransactionRoomCard(
    room: TransaksiPenjualanRoomRecord,
    nowMillis: Long,
    selectedPosisi: String?,
    onRoomClick: (TransaksiPenjualanRoomRecord, Long, String, Int?) -> Unit,
    composer: Composer,
    changed: Int
) = callComposable(composer, changed) {
    val state = visualStateOf(room, nowMillis)
    // PAKET_KOSONG and TABLE_ONLINE share the info colour but keep different labels.
    val color = when (state) {
        TransactionVisualState.READY -> SpaBorder
        TransactionVisualState.PAKET_KOSONG, TransactionVisualState.TABLE_ONLINE -> SpaInfo
        TransactionVisualState.RUNNING_GREEN -> SpaPrimary
        TransactionVisualState.RUNNING_YELLOW -> SpaWarning
        TransactionVisualState.EXPIRED -> SpaError
    }
    // The running states show "Selesai HH:mm". The pattern puts the hour and minute at characters
    // 11 to 15, so drop(11).take(5) yields that part.
    val status = when (state) {
        TransactionVisualState.READY -> "Kosong"
        TransactionVisualState.PAKET_KOSONG -> "Paket kosong"
        TransactionVisualState.TABLE_ONLINE -> "Terisi"
        TransactionVisualState.EXPIRED -> "Waktu habis"
        else -> "Selesai " + room.jam_keluar.orEmpty().drop(11).take(5)
    }
    // Open cards pass the shared clock value and no price. The position falls back to OPEN.
    RoomCardBody(room, color, status) { onRoomClick(room, nowMillis, selectedPosisi ?: "OPEN", null) }
}

/** Card of a closed transaction (CLOSE board); opens it read-only. */
internal fun TransactionCloseCard(
    room: TransaksiPenjualanRoomRecord,
    onRoomClick: (TransaksiPenjualanRoomRecord, Long, String, Int?) -> Unit,
    composer: Composer,
    changed: Int
) = callComposable(composer, changed) {
    // A closed card passes the moment of the click, a fixed CLOSE position, and grand_total as an
    // Int, or null when there is none.
    RoomCardBody(room, SpaTextSecondary, "CLOSE") { onRoomClick(room, System.currentTimeMillis(), "CLOSE", room.grand_total?.toInt()) }
}

@Composable
private fun RoomCardBody(room: TransaksiPenjualanRoomRecord, color: Color, status: String, onClick: () -> Unit) {
    // The fixed 150dp height keeps every card in a row the same size, whatever optional lines it
    // has.
    Column(
        Modifier.fillMaxWidth().height(150.dp).background(SpaSurface, RoundedCornerShape(14.dp)).border(2.dp, color, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(room.nama_room, color = SpaTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text("${room.type_room.orEmpty()} · ${room.lokasi}", color = SpaTextSecondary, fontSize = 12.sp)
        Text(status, color = color, fontWeight = FontWeight.SemiBold)
        // The sale number, the non-blank customer name and the total each show only when present.
        // The total also needs has_transaction.
        room.no_penjualan?.let { Text(it, color = SpaTextSecondary, fontSize = 12.sp) }
        room.nama_customer?.takeIf { it.isNotBlank() }?.let { Text(it, color = SpaTextPrimary, fontSize = 13.sp) }
        room.grand_total?.takeIf { room.has_transaction }?.let { Text(money(it), color = SpaTextPrimary, fontWeight = FontWeight.SemiBold) }
    }
}

/** Runs composable content with a composer that the caller passes on explicitly (TransaksiPenjualanItemContent). */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
internal fun callComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}
