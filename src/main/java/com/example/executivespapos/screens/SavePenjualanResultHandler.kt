/*
 * Turns the result of saving a sale into a call to printSavedTransaction. It is built with the
 * sale's computed totals, ids, credentials and flags, plus the MutableState holders for the form,
 * company header, line items, message and loading indicator. When invoked, it bundles all of these
 * with the result. Because it passes the same MutableState objects the screen holds, any writes
 * the callee makes to them reach that screen's state. Construct it once per save, since the totals
 * and flags are fixed when it is built.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.ExistingProduct
import com.example.executivespapos.network.penjualan.InputPenjualanData
import com.example.executivespapos.network.penjualan.SavePenjualanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Receives the save result and handles it in a new coroutine on the given scope, so the callback returns at once.
internal class SavePenjualanResultHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val current: InputPenjualanData,
    private val shouldRecordPrint: Boolean,
    private val accessToken: String,
    private val username: String,
    private val packageSubtotal: Double,
    private val productSubtotal: Double,
    private val subtotal: Double,
    private val discountFinal: Double,
    private val dpp: Double,
    private val tax: Double,
    private val grandTotal: Double,
    private val companyName: MutableState<String>,
    private val companyAddress: MutableState<String>,
    private val existingPackages: MutableState<List<ExistingPackage>>,
    private val newPackages: MutableState<List<NewPackageLine>>,
    private val existingProducts: MutableState<List<ExistingProduct>>,
    private val newProducts: MutableState<List<NewProductLine>>,
    private val transactionId: Long?,
    private val message: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val idRoom: Long,
    private val readOnlyClose: Boolean,
    private val data: MutableState<InputPenjualanData?>,
    private val formInitialized: MutableState<Boolean>,
    private val customer: MutableState<String>,
    private val inviteType: MutableState<String>,
    private val inviteTherapist: MutableState<Long?>,
    private val inviteGro: MutableState<Long?>,
    private val paymentBook: MutableState<Long?>,
    private val discountText: MutableState<String>,
    private val appliedDiscount: MutableState<Double>,
    private val discountPercent: MutableState<Int>,
    private val discountMode: MutableState<String>
) : suspend (SavePenjualanResult) -> Unit {
    // The suspend modifier only matches the function type this class implements; the body itself
    // never suspends. The Job returned by launch is dropped, so a caller cannot await or cancel
    // the printing through this call. Cancelling the scope does cancel it.
    override suspend fun invoke(result: SavePenjualanResult) {
        scope.launch {
            // The named arguments map fields by name, so their order here does not matter. message
            // goes in as messageState and data as dataState. The scope is passed on too, so the
            // callee can start further coroutines that live as long as the screen's scope.
            printSavedTransaction(
                result = result,
                context = context,
                current = current,
                shouldRecordPrint = shouldRecordPrint,
                accessToken = accessToken,
                username = username,
                packageSubtotal = packageSubtotal,
                productSubtotal = productSubtotal,
                subtotal = subtotal,
                discountFinal = discountFinal,
                dpp = dpp,
                tax = tax,
                grandTotal = grandTotal,
                companyName = companyName,
                companyAddress = companyAddress,
                existingPackages = existingPackages,
                newPackages = newPackages,
                existingProducts = existingProducts,
                newProducts = newProducts,
                transactionId = transactionId,
                scope = scope,
                messageState = message,
                loading = loading,
                idRoom = idRoom,
                readOnlyClose = readOnlyClose,
                dataState = data,
                formInitialized = formInitialized,
                customer = customer,
                inviteType = inviteType,
                inviteTherapist = inviteTherapist,
                inviteGro = inviteGro,
                paymentBook = paymentBook,
                discountText = discountText,
                appliedDiscount = appliedDiscount,
                discountPercent = discountPercent,
                discountMode = discountMode
            )
        }
    }
}
