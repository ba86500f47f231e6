/*
 * Sends one booking for a therapist, date, time, name and WhatsApp number through
 * ApiClient.bookingApi.createBooking and writes progress and outcome into the Compose states it
 * was given. invoke is a suspend function, so the caller must run it in a coroutine. savingState
 * stays true for the whole request. On success it hides the form, shows a popup message, moves the
 * selected date to the booked date and reloads bookings through loadBookings with the shared
 * states. On failure errorState gets the body's message, else the error JSON's "message" field,
 * else a fallback with the HTTP code.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.booking.BookingCreateRequest
import com.example.executivespapos.network.booking.BookingRecord
import com.example.executivespapos.network.booking.BookingTherapist

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

internal class BookingSaveAction(
    private val accessToken: String,
    private val therapist: BookingTherapist,
    private val date: LocalDate,
    private val dateFormatter: DateTimeFormatter,
    private val time: String,
    private val name: String,
    private val whatsapp: String,
    private val savingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val showFormState: MutableState<Boolean>,
    private val popupState: MutableState<String?>,
    private val selectedDateState: MutableState<LocalDate>,
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val bookingsState: MutableState<List<BookingRecord>>,
    private val therapistsState: MutableState<List<BookingTherapist>>,
) {
    suspend fun invoke() {
        // The old error is cleared up front so a stale message is not shown while this save runs.
        savingState.value = true
        errorState.value = null
        try {
            val response = ApiClient.bookingApi.createBooking(
                "Bearer $accessToken",
                BookingCreateRequest(
                    therapist.id_therapist,
                    date.format(dateFormatter),
                    time,
                    name.trim(),
                    whatsapp.trim(),
                ),
            )
            val body = response.body()
            // A successful HTTP status alone is not enough; the body must be present and report
            // success.
            if (response.isSuccessful && body != null && body.success) {
                showFormState.value = false
                popupState.value = body.message ?: "Booking berhasil disimpan."
                // Set before loadBookings, which receives selectedDateState, so the reload uses
                // the booked date.
                selectedDateState.value = date
                loadBookings(scope, accessToken, dateFormatter, loadingState, selectedDateState, bookingsState, therapistsState, errorState, popupState, false)
            } else {
                // The error body is read first; the response body's message still takes precedence.
                val parsedMessage = response.errorBody()?.string()
                    ?.let { raw -> runCatching { JSONObject(raw).optString("message").takeIf { it.isNotBlank() } }.getOrNull() }
                // A blank or unparsable error body yields null here, so the fallback with the
                // status code is used.
                val errorMessage = body?.message
                    ?: parsedMessage
                    ?: "Booking gagal disimpan (${response.code()})."
                errorState.value = errorMessage
            }
        } catch (error: Exception) {
            errorState.value = error.message ?: "Tidak dapat menyimpan booking."
        } finally {
            // Runs on success, failure and exception alike, so the saving flag is always reset.
            savingState.value = false
        }
    }
}
