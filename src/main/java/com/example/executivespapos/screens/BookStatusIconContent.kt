package com.example.executivespapos.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BlockKt
import androidx.compose.material.icons.filled.CheckCircleKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.ui.theme.ColorKt

// Icon of the status toggle: block for active books, check otherwise.
internal class BookStatusIconContent(private val book: BukuRecord) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        ComposerKt.sourceInformation(composer, "C308@15158L385:BukuScreen.kt#npu8qo")
        // A value of 2 in the low two bits means nothing changed, so the icon is skipped unless
        // bit 0 forces a run.
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-208061893, i, -1, "com.example.executivespapos.screens.BukuScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BukuScreen.kt:308)")
            }
            // The status test ignores case, so "aktif" also counts as active. Any other status,
            // including empty, gets the check icon. The description matches the action label.
            IconKt.`Icon-ww6aTOc`(if (book.getStatus().equals("AKTIF", true)) BlockKt.getBlock(Icons.Default) else CheckCircleKt.getCheckCircle(Icons.Default), if (book.getStatus().equals("AKTIF", true)) "Hapus" else "Aktif", null, ColorKt.getSpaTextPrimary(), composer, 3072, 4)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
