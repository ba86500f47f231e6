package com.example.executivespapos.screens

import android.app.DatePickerDialog
import android.content.Context
import java.time.LocalDate

/** Opens the system date picker on [date]; [onPicked] gets the chosen day. */
internal fun pickLocalDate(context: Context, date: LocalDate, onPicked: (LocalDate) -> Unit) {
    // DatePickerDialog counts months from 0.
    DatePickerDialog(context, { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
        date.year, date.monthValue - 1, date.dayOfMonth).show()
}
