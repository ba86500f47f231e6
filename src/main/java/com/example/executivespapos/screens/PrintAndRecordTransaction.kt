/*
 * Prints a closed sales transaction through the system print service and, only once that job
 * completes, records the print (with its reason) on the server. The PDF is built inside the print
 * callback from the current screen state and the totals passed in. A successful record reloads the
 * screen through load. Other outcomes set a user message and send an error report: PRINT if the
 * failure came before the print finished, RECORD_PRINT if it came after. The saving flag is raised
 * for the whole attempt and always cleared in finally.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.ExistingProduct
import com.example.executivespapos.network.penjualan.InputPenjualanData
import com.example.executivespapos.network.penjualan.RecordPenjualanCetakRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal suspend fun printAndRecordTransaction(
    transactionId: Long?,
    context: Context,
    current: InputPenjualanData,
    accessToken: String,
    printReason: String,
    messageState: MutableState<String?>,
    savingState: MutableState<Boolean>,
    username: String,
    packageSubtotal: Double,
    productSubtotal: Double,
    subtotal: Double,
    discount: Double,
    dpp: Double,
    tax: Double,
    grand: Double,
    companyNameState: MutableState<String>,
    companyAddressState: MutableState<String>,
    existingPackagesState: MutableState<List<ExistingPackage>>,
    selectedNewPackagesState: MutableState<List<NewPackageLine>>,
    existingProductsState: MutableState<List<ExistingProduct>>,
    selectedNewProductsState: MutableState<List<NewProductLine>>,
    printScope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    idRoom: Long,
    readOnlyClose: Boolean,
    dataState: MutableState<InputPenjualanData?>,
    formInitializedState: MutableState<Boolean>,
    customerNameState: MutableState<String>,
    inviteTypeState: MutableState<String>,
    inviteTherapistState: MutableState<Long?>,
    inviteGroState: MutableState<Long?>,
    paymentBookState: MutableState<Long?>,
    discountTextState: MutableState<String>,
    appliedDiscountState: MutableState<Double>,
    discountPercentState: MutableState<Int>,
    discountModeState: MutableState<String>
) {
    // Without a transaction id there is nothing to record, so it stops before touching the saving
    // flag.
    if (transactionId == null) {
        setMessage(messageState, "ID transaksi CLOSE tidak tersedia.")
        return
    }

    // Set before try so the finally block always clears it, including on the early return when
    // printing does not complete.
    setSaving(savingState, true)
    // Marks the point past which a failure concerns only the record request, not the print itself.
    var printed = false
    try {
        // The number from the nested transaction wins; the top-level no_penjualan is used only
        // when that is null.
        val noPenjualan = current.transaction?.no_penjualan ?: current.no_penjualan
        val document = buildPrintDocumentName(noPenjualan)
        // The lambda reads the state holders each time it runs, so the PDF reflects their values
        // at layout time. A null result becomes an IllegalStateException, which is handled as a
        // print failure.
        val printJob = launchSystemPrint(
            context = context,
            documentName = document
        ) { targetPrintAttributes ->
            createTransactionPdf(
                context = context,
                output = current,
                companyName = getCompanyName(companyNameState),
                companyAddress = getCompanyAddress(companyAddressState),
                username = username,
                existingPackages = getExistingPackages(existingPackagesState),
                newPackages = getNewPackages(selectedNewPackagesState),
                existingProducts = getExistingProducts(existingProductsState),
                newProducts = getNewProducts(selectedNewProductsState),
                packageSubtotal = packageSubtotal,
                productSubtotal = productSubtotal,
                baseSubtotal = subtotal,
                discountNominal = discount,
                dpp = dpp,
                pajak = tax,
                grandTotal = grand,
                attributes = targetPrintAttributes
            )
        } ?: throw IllegalStateException("Layanan printer Android tidak tersedia")
        // The print is only recorded once the job has completed.
        val printCompleted = waitForPrintJob(printJob)
        // An unfinished or cancelled job records nothing and sets no message.
        if (!printCompleted) return
        printed = true

        val response = ApiClient.inputPenjualanApi.recordPrint(
            "Bearer $accessToken",
            RecordPenjualanCetakRequest(
                id_penjualan = transactionId,
                alasan_reprint = printReason
            )
        )
        val body = response.body()
        // Success needs both an HTTP success status and success == true in the body. A missing
        // body counts as failure.
        if (response.isSuccessful && body?.success == true) {
            // Runs load again with the same state holders so the screen picks up the newly
            // recorded print.
            load(
                printScope,
                loadingState,
                accessToken,
                idRoom,
                transactionId,
                readOnlyClose,
                dataState,
                companyNameState,
                companyAddressState,
                formInitializedState,
                customerNameState,
                inviteTypeState,
                inviteTherapistState,
                inviteGroState,
                paymentBookState,
                discountTextState,
                appliedDiscountState,
                discountPercentState,
                discountModeState,
                existingPackagesState,
                existingProductsState,
                context,
                messageState
            )
        } else {
            // The server's message is shown when present; otherwise a fixed fallback is used.
            val message = body?.message ?: "Cetak berhasil, tetapi pencatatan penjualan_cetak gagal."
            reportInputError(transactionId, context, printScope, accessToken, "RECORD_PRINT", message, httpCode = response.code(), responseBody = body?.toString(), idPengajuan = transactionId)
            setMessage(messageState, message)
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as a print or
        // record failure by the catch below.
        throw e
    } catch (e: Exception) {
        // An exception thrown by recordPrint or by the response handling lands here after printed
        // was set.
        if (printed) {
            // The print completed, so only the record request failed: reported as RECORD_PRINT.
            val message = "Cetak berhasil, tetapi pencatatan penjualan_cetak gagal."
            reportInputError(transactionId, context, printScope, accessToken, "RECORD_PRINT", message, throwable = e, idPengajuan = transactionId)
            setMessage(messageState, message)
        } else {
            // A failure before the print completed is reported as PRINT with
            // the print-failure message.
            reportInputError(transactionId, context, printScope, accessToken, "PRINT", "Pencetakan belum berhasil. Silakan coba lagi.", throwable = e, idPengajuan = transactionId)
            setMessage(messageState, "Pencetakan belum berhasil. Silakan coba lagi.")
        }
    } finally {
        setSaving(savingState, false)
    }
}

/**
 * These helpers read the current value of each state holder at the moment of the call.
 */
private fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getCompanyName(state: MutableState<String>): String = state.value
private fun getCompanyAddress(state: MutableState<String>): String = state.value
private fun <T> getExistingPackages(state: MutableState<List<T>>): List<T> = state.value
private fun <T> getNewPackages(state: MutableState<List<T>>): List<T> = state.value
private fun <T> getExistingProducts(state: MutableState<List<T>>): List<T> = state.value
private fun <T> getNewProducts(state: MutableState<List<T>>): List<T> = state.value
