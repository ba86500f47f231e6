/*
 * Prints a sales transaction receipt through the Android system print service and can record the
 * print on the server afterwards. An editable transaction is first passed to save with the "PRINT"
 * stage, and printing runs inside its onSaved callback using the id that save hands back. A
 * read-only CLOSE transaction skips saving and prints straight away. In both paths the PDF is
 * built by createTransactionPdf from the totals the caller passes in, the code waits on the print
 * job, and then it either calls recordPrint and reloads through load, or reports the failure
 * through reportInputError and the message state.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.ExistingProduct
import com.example.executivespapos.network.penjualan.InputPenjualanData
import com.example.executivespapos.network.penjualan.RecordPenjualanCetakRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Most parameters are Compose state holders that are forwarded unchanged to save and load, so
 * those calls must keep receiving the same instances. The numeric totals are printed as given and
 * are not recalculated here.
 */
internal suspend fun printTransaksiPenjualan(
    readOnlyClose: Boolean,
    transactionId: Long?,
    context: Context,
    current: InputPenjualanData,
    shouldRecordPrint: Boolean,
    accessToken: String,
    message: androidx.compose.runtime.MutableState<String?>,
    saving: androidx.compose.runtime.MutableState<Boolean>,
    username: String,
    packageSubtotal: Double,
    productSubtotal: Double,
    subtotal: Double,
    discountFinal: Double,
    dpp: Double,
    tax: Double,
    grandTotal: Double,
    companyName: androidx.compose.runtime.MutableState<String>,
    companyAddress: androidx.compose.runtime.MutableState<String>,
    existingPackages: androidx.compose.runtime.MutableState<List<ExistingPackage>>,
    newPackages: androidx.compose.runtime.MutableState<List<NewPackageLine>>,
    existingProducts: androidx.compose.runtime.MutableState<List<ExistingProduct>>,
    newProducts: androidx.compose.runtime.MutableState<List<NewProductLine>>,
    scope: CoroutineScope,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    idRoom: Long,
    data: androidx.compose.runtime.MutableState<InputPenjualanData?>,
    formInitialized: androidx.compose.runtime.MutableState<Boolean>,
    customer: androidx.compose.runtime.MutableState<String>,
    inviteType: androidx.compose.runtime.MutableState<String>,
    inviteTherapist: androidx.compose.runtime.MutableState<Long?>,
    inviteGro: androidx.compose.runtime.MutableState<Long?>,
    paymentBook: androidx.compose.runtime.MutableState<Long?>,
    discountText: androidx.compose.runtime.MutableState<String>,
    appliedDiscount: androidx.compose.runtime.MutableState<Double>,
    discountPercent: androidx.compose.runtime.MutableState<Int>,
    discountMode: androidx.compose.runtime.MutableState<String>,
    locationIsTable: Boolean,
    onClose: () -> Unit,
) {
    // readOnlyClose picks the path: false means save first and then print, true means print
    // directly with the existing transactionId.
    if (!readOnlyClose) {
        // Printing lives in the onSaved lambda, so it only runs if save invokes that lambda with
        // the saved id. The "PRINT" label matches the stage name used for error reports in this
        // function.
        save(
            readOnlyClose,
            scope,
            message,
            paymentBook,
            inviteType,
            inviteTherapist,
            inviteGro,
            saving,
            transactionId,
            current,
            discountFinal,
            locationIsTable,
            accessToken,
            onClose,
            customer,
            existingPackages,
            newPackages,
            existingProducts,
            newProducts,
            loading,
            idRoom,
            data,
            companyName,
            companyAddress,
            formInitialized,
            discountText,
            appliedDiscount,
            discountPercent,
            discountMode,context,"PRINT",false,null,
            onSaved = {savedIdPenjualan ->
                try {
                    // The transaction number comes from the nested transaction object first, and
                    // falls back to the top-level no_penjualan when transaction is null.
                    val trxNo = current.transaction?.no_penjualan ?: current.no_penjualan
                    val documentName = buildPrintDocumentName(trxNo)
                    // launchSystemPrint returns null when no print service can be obtained. The
                    // elvis throw turns that into an exception, so the catch below shows the retry
                    // message instead of carrying on silently.
                    val printJob = launchSystemPrint(context, documentName) { attributes ->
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
                            attributes = attributes,
                        )
                    } ?: throw IllegalStateException("Layanan printer Android tidak tersedia")
                    // waitForPrintJob suspends until the job finishes. A false result, such as a
                    // cancelled job, skips recording and reloading and sets no message.
                    val completed = waitForPrintJob(printJob)
                    // In this save path nothing is reloaded unless the print both completed and
                    // must be recorded. The read-only path, by contrast, reloads even when
                    // shouldRecordPrint is false.
                    if (completed && shouldRecordPrint) {
                        // The print record uses savedIdPenjualan from save rather than
                        // transactionId, because transactionId is nullable and can still be null
                        // for a transaction that was just created.
                        val response = ApiClient.inputPenjualanApi.recordPrint(
                            authorization = "Bearer $accessToken",
                            request = RecordPenjualanCetakRequest(savedIdPenjualan, null),
                        )
                        val body = response.body()
                        // Recording counts as successful only when the HTTP status is successful
                        // and the body's success flag is exactly true. A null body falls through
                        // to the else branch.
                        if (response.isSuccessful && body?.success == true) {
                            // The form is reloaded from the server so the screen reflects the
                            // recorded print.
                            load(
                                scope,
                                loading,
                                accessToken,
                                idRoom,
                                transactionId,
                                readOnlyClose,
                                data,
                                companyName,
                                companyAddress,
                                formInitialized,
                                customer,
                                inviteType,
                                inviteTherapist,
                                inviteGro,
                                paymentBook,
                                discountText,
                                appliedDiscount,
                                discountPercent,
                                discountMode,
                                existingPackages,
                                existingProducts,
                                context,
                                message,
                            )
                        } else {
                            // The server's own message is shown when the body has one, otherwise
                            // the fixed fallback text. In this path the failure is not sent to
                            // reportInputError.
                            message.value = body?.message
                                ?: "Cetak berhasil, tetapi pencatatan penjualan_cetak gagal."
                        }
                    }
                } catch (error: Exception) {
                    // This catch covers print launch, waiting, recording and reloading alike, so
                    // any exception there produces the same user-facing text. It is reported under
                    // the "PRINT" stage, with savedIdPenjualan as idPengajuan.
                    message.value = "Pencetakan belum berhasil. Silakan coba lagi."
                    reportInputError(
                        transactionId = transactionId,
                        context = context,
                        scope = scope,
                        accessToken = accessToken,
                        tahapan = "PRINT",
                        errorMessage = "Pencetakan belum berhasil. Silakan coba lagi.",
                        throwable = error,
                        idPengajuan = savedIdPenjualan,
                    )
                }
            }
        )
    } else {
        // Read-only CLOSE transactions are printed directly, without saving first.
        if (transactionId == null) {
            // The early return happens before saving is set, so the busy flag stays untouched in
            // this case.
            message.value = "ID transaksi CLOSE tidak tersedia."
            return
        }
        // saving is raised here and lowered in the finally block, which covers every exit from the
        // try block. In the save path this flag is handled by save instead.
        saving.value = true
        try {
            // This uses the same fallback as the save path: transaction?.no_penjualan first, then
            // the top-level number.
            val trxNo = current.transaction?.no_penjualan ?: current.no_penjualan
            val documentName = buildPrintDocumentName(trxNo)
            // As above, a null print job becomes an exception that the catch at the end turns into
            // the retry message.
            val printJob = launchSystemPrint(context, documentName) { attributes ->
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
                    attributes = attributes,
                )
            } ?: throw IllegalStateException("Layanan printer Android tidak tersedia")
            // The thread suspends here while the user interacts with the system print dialog.
            // saving stays true for that whole time.
            val completed = waitForPrintJob(printJob)
            // An incomplete job leaves everything as it was; the finally block only clears saving.
            if (completed) {
                // When recording is not required, a completed print goes straight to a reload.
                if (!shouldRecordPrint) {
                    load(
                        scope,
                        loading,
                        accessToken,
                        idRoom,
                        transactionId,
                        readOnlyClose,
                        data,
                        companyName,
                        companyAddress,
                        formInitialized,
                        customer,
                        inviteType,
                        inviteTherapist,
                        inviteGro,
                        paymentBook,
                        discountText,
                        appliedDiscount,
                        discountPercent,
                        discountMode,
                        existingPackages,
                        existingProducts,
                        context,
                        message,
                    )
                } else {
                    // transactionId is non-null here because of the earlier null check with
                    // return, so it is passed directly as the record id.
                    val response = ApiClient.inputPenjualanApi.recordPrint(
                        authorization = "Bearer $accessToken",
                        request = RecordPenjualanCetakRequest(transactionId, null),
                    )
                    val body = response.body()
                    if (response.isSuccessful && body?.success == true) {
                        load(
                            scope,
                            loading,
                            accessToken,
                            idRoom,
                            transactionId,
                            readOnlyClose,
                            data,
                            companyName,
                            companyAddress,
                            formInitialized,
                            customer,
                            inviteType,
                            inviteTherapist,
                            inviteGro,
                            paymentBook,
                            discountText,
                            appliedDiscount,
                            discountPercent,
                            discountMode,
                            existingPackages,
                            existingProducts,
                            context,
                            message,
                        )
                    } else {
                        // The server message takes priority over the fixed fallback, and that same
                        // text is used both for the report and for the screen.
                        val errorMessage = body?.message
                            ?: "Cetak berhasil, tetapi pencatatan penjualan_cetak gagal."
                        // This failure is reported under the "RECORD_PRINT" stage with the HTTP
                        // code and the body's toString. That separates it from print failures,
                        // which carry the throwable instead.
                        reportInputError(
                            transactionId = transactionId,
                            context = context,
                            scope = scope,
                            accessToken = accessToken,
                            tahapan = "RECORD_PRINT",
                            errorMessage = errorMessage,
                            httpCode = response.code(),
                            responseBody = body?.toString(),
                            idPengajuan = transactionId,
                        )
                        message.value = errorMessage
                    }
                }
            }
        } catch (error: Exception) {
            // Exceptions from printing, recordPrint or load all arrive here and are reported under
            // "PRINT" with transactionId as idPengajuan.
            reportInputError(
                transactionId = transactionId,
                context = context,
                scope = scope,
                accessToken = accessToken,
                tahapan = "PRINT",
                errorMessage = "Pencetakan belum berhasil. Silakan coba lagi.",
                throwable = error,
                idPengajuan = transactionId,
            )
            message.value = "Pencetakan belum berhasil. Silakan coba lagi."
        } finally {
            // This runs after success, failure or exception alike, so the busy flag cannot stay
            // stuck once the try block was entered.
            saving.value = false
        }
    }

}
