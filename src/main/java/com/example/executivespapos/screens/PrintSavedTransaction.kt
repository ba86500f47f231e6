/*
 * Runs the step after a sale is saved. It renders the transaction as a PDF through the system
 * print dialog, waits for the job, and then either reloads the form or first records the print on
 * the server. Form state lives in the caller's MutableState holders: the PDF reads their current
 * values, and each `load` call gets the holders so it can refill them. Any Exception thrown in the
 * try block ends in one handler that reports stage PRINT and shows a retry message. A rejected
 * record call instead reports stage RECORD_PRINT, shows the server's message and skips the reload.
 */
package com.example.executivespapos.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.ExistingProduct
import com.example.executivespapos.network.penjualan.InputPenjualanData
import com.example.executivespapos.network.penjualan.RecordPenjualanCetakRequest
import com.example.executivespapos.network.penjualan.SavePenjualanResult

import kotlinx.coroutines.CoroutineScope

/**
 * Prints the saved transaction through the Android print service, optionally records the print
 * on the server, and reloads the form once printing has finished.
 */
internal suspend fun printSavedTransaction(
    result: SavePenjualanResult?,
    context: Context,
    current: InputPenjualanData,
    shouldRecordPrint: Boolean,
    accessToken: String,
    username: String,
    packageSubtotal: Double,
    productSubtotal: Double,
    subtotal: Double,
    discountFinal: Double,
    dpp: Double,
    tax: Double,
    grandTotal: Double,
    companyName: MutableState<String>,
    companyAddress: MutableState<String>,
    existingPackages: MutableState<List<ExistingPackage>>,
    newPackages: MutableState<List<NewPackageLine>>,
    existingProducts: MutableState<List<ExistingProduct>>,
    newProducts: MutableState<List<NewProductLine>>,
    transactionId: Long?,
    scope: CoroutineScope,
    messageState: MutableState<String?>,
    loading: MutableState<Boolean>,
    idRoom: Long,
    readOnlyClose: Boolean,
    dataState: MutableState<InputPenjualanData?>,
    formInitialized: MutableState<Boolean>,
    customer: MutableState<String>,
    inviteType: MutableState<String>,
    inviteTherapist: MutableState<Long?>,
    inviteGro: MutableState<Long?>,
    paymentBook: MutableState<Long?>,
    discountText: MutableState<String>,
    appliedDiscount: MutableState<Double>,
    discountPercent: MutableState<Int>,
    discountMode: MutableState<String>
) {
    try {
        // `error` throws IllegalStateException, so a null save result goes to the catch below and
        // is reported as a PRINT failure.
        val printResult = result ?: error("ID transaksi hasil cetak tidak tersedia.")
        val savedIdPenjualan = printResult.id_penjualan
        // Prefers the number on the nested transaction, and falls back to the top-level
        // `no_penjualan` when the transaction or its number is null.
        val printNoPenjualan = current.transaction?.no_penjualan ?: current.no_penjualan
        val fileName = buildPrintDocumentName(printNoPenjualan)
        // The lambda reads the state holders' `.value` when it is invoked, not when this line
        // runs. A null return from `launchSystemPrint` is turned into an exception and handled by
        // the catch.
        val job = launchSystemPrint(context, fileName) { attributes ->
            createTransactionPdf(
                context = context,
                output = current,
                companyName = companyName.value,
                companyAddress = companyAddress.value,
                username = username,
                existingPackages = existingPackages.value,
                newPackages = newPackages.value,
                existingProducts = existingProducts.value,
                newProducts = newProducts.value,
                packageSubtotal = packageSubtotal,
                productSubtotal = productSubtotal,
                baseSubtotal = subtotal,
                discountNominal = discountFinal,
                dpp = dpp,
                pajak = tax,
                grandTotal = grandTotal,
                attributes = attributes
            )
        } ?: error("Layanan printer Android tidak tersedia")
        val printedSuccessfully = job.waitForPrintJob()
        // When the job does not report success, the function returns quietly, with no reload, no
        // record call and no message.
        if (!printedSuccessfully) return
        // When no print record is wanted, the form is reloaded right away.
        if (!shouldRecordPrint) {
            load(
                scope = scope,
                loading = loading,
                token = accessToken,
                idRoom = idRoom,
                idTransaksi = transactionId,
                readOnly = readOnlyClose,
                data = dataState,
                companyName = companyName,
                companyAddress = companyAddress,
                formInitialized = formInitialized,
                customer = customer,
                inviteType = inviteType,
                inviteTherapist = inviteTherapist,
                inviteGro = inviteGro,
                paymentBook = paymentBook,
                discountText = discountText,
                appliedDiscount = appliedDiscount,
                discountPercent = discountPercent,
                discountMode = discountMode,
                existingPackages = existingPackages,
                existingProducts = existingProducts,
                context = context,
                messageState = messageState
            )
            // This return keeps the record call below from running for a print that should not be
            // recorded.
            return
        }
        // Sends the id from the save result, not from `current`, so the record points at the
        // transaction just saved.
        val recordResponse = ApiClient.inputPenjualanApi.recordPrint(
            authorization = "Bearer $accessToken",
            request = RecordPenjualanCetakRequest(savedIdPenjualan, null)
        )
        val recordBody = recordResponse.body()
        // All three checks must pass. An HTTP success whose body is missing or has `success` false
        // counts as a failed record.
        if (recordResponse.isSuccessful && recordBody != null && recordBody.success) {
            load(
                scope = scope,
                loading = loading,
                token = accessToken,
                idRoom = idRoom,
                idTransaksi = transactionId,
                readOnly = readOnlyClose,
                data = dataState,
                companyName = companyName,
                companyAddress = companyAddress,
                formInitialized = formInitialized,
                customer = customer,
                inviteType = inviteType,
                inviteTherapist = inviteTherapist,
                inviteGro = inviteGro,
                paymentBook = paymentBook,
                discountText = discountText,
                appliedDiscount = appliedDiscount,
                discountPercent = discountPercent,
                discountMode = discountMode,
                existingPackages = existingPackages,
                existingProducts = existingProducts,
                context = context,
                messageState = messageState
            )
        } else {
            // Uses the server's message when one is given. The fallback text applies when the body
            // or its message is null, and it states that the print itself went through.
            val printRecordMessage = recordBody?.message
                ?: "Cetak berhasil, tetapi pencatatan penjualan_cetak gagal."
            // The report carries the saved id, the HTTP code and the body's string form, so the
            // failed record can be traced to its transaction.
            reportInputError(
                context = context,
                transactionId = transactionId,
                errorMessage = printRecordMessage,
                idPengajuan = savedIdPenjualan,
                scope = scope,
                accessToken = accessToken,
                tahapan = "RECORD_PRINT",
                httpCode = recordResponse.code(),
                responseBody = recordBody?.toString()
            )
            // The form is not reloaded on this path, so the message shows over the current form
            // state.
            messageState.value = printRecordMessage
        }
    } catch (error: Exception) {
        // Reached for a missing result, a missing print service, or any Exception from the record
        // call or either reload.
        reportInputError(
            context = context,
            transactionId = transactionId,
            errorMessage = "Pencetakan belum berhasil. Silakan coba lagi.",
            scope = scope,
            accessToken = accessToken,
            tahapan = "PRINT",
            throwable = error
        )
        // Shows the same text that was just reported, so the user and the log agree.
        messageState.value = "Pencetakan belum berhasil. Silakan coba lagi."
    }
}
