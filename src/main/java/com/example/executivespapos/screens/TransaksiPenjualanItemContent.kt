/*
 * Draws one room cell of a lazy grid as an items content lambda that takes the Composer directly.
 * It checks the slot scope and the index against the last composition to build a dirty mask, and
 * skips the body when nothing changed. Otherwise it casts the item at the index to a room record
 * and shows the close card when the selected position is "CLOSE", or else the room card with the
 * current time and position. Each branch has its own replace group, so switching between them
 * replaces the card rather than reusing it.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.executivespapos.network.penjualan.TransaksiPenjualanRoomRecord

@OptIn(androidx.compose.runtime.InternalComposeApi::class)
internal class TransaksiPenjualanItemContent(
    private val items: List<Any?>,
    private val onRoomClick: (
        room: TransaksiPenjualanRoomRecord,
        nowMillis: Long,
        selectedPosisi: String,
        closeHarga: Int?
    ) -> Unit,
    private val selectedPosisi: MutableState<String?>,
    private val nowMillis: MutableLongState
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
        var dirty = changed
        // If changed holds no state for scope (the field under mask 6 is zero), composer.changed
        // decides it: 4 if changed, 2 if the same.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 146 is 0x92, so the body may be skipped only when both fields say unchanged and bit 1 is
        // clear.
        if (composer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1117249557,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)"
                )
            }
            // The cast throws if the list holds anything other than room records.
            val room = items[index] as TransaksiPenjualanRoomRecord
            composer.startReplaceGroup(-1209160589)
            sourceInformation(composer, "CN(room):TransaksiPenjualanScreen.kt#npu8qo")
            if (selectedPosisi.value == "CLOSE") {
                composer.startReplaceGroup(-1209140936)
                sourceInformation(composer, "435@17209L60")
                TransactionCloseCard(room, onRoomClick, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1209013557)
                sourceInformation(composer, "437@17331L265")
                TransactionRoomCard(
                    room,
                    nowMillis.longValue,
                    selectedPosisi.value,
                    onRoomClick,
                    composer,
                    0
                )
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
