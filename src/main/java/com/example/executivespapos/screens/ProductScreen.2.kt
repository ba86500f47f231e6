package com.example.executivespapos.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.product.ProductCreateRequest
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.network.withSingleNetworkRetry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val productCategories = listOf("Makanan", "Minuman", "Lainnya")

// Fetches the product list into productsState; failures are reported through messageState.
private fun loadProducts(
    scope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    accessToken: String,
    productsState: MutableState<List<ProductRecord>>
): Job = scope.launch {
    var loading by loadingState
    var message by messageState
    var products by productsState

    loading = true
    message = null
    try {
        val response = withSingleNetworkRetry {
            ApiClient.productApi.getProducts(
                authorization = "Bearer $accessToken"
            )
        }
        val body = response.body()
        // A missing body or a body whose success flag is false counts as a failure even with a 2xx
        // status.
        if (response.isSuccessful && body?.success == true) {
            // A null data list is shown as an empty list.
            products = body.data ?: emptyList()
        } else {
            message = friendlyHttpError(
                action = "mengambil data Product",
                status = response.code(),
                serverMessage = body?.message
            )
        }
    } catch (exception: Exception) {
        Log.e("ProductScreen", "GET /api/product gagal: ${exception::class.qualifiedName}: ${exception.message}", exception)
        message = friendlyExceptionError("memproses data", exception)
    } finally {
        loading = false
    }
}

// Validates the form, then creates a new product or updates the one being edited.
private fun saveProduct(
    scope: CoroutineScope,
    accessToken: String,
    messageState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    saveProcessingState: MutableState<Boolean>,
    editingProductState: MutableState<ProductRecord?>,
    productsState: MutableState<List<ProductRecord>>,
    showDialogState: MutableState<Boolean>,
    name: String,
    category: String,
    price: Double,
    commission: Double,
    inventory: String,
    status: String
): Job = scope.launch {
    var message by messageState
    var loading by loadingState
    var saveProcessing by saveProcessingState
    var editingProduct by editingProductState
    var products by productsState
    var showDialog by showDialogState

    // Validation failures return before any loading flag is set, so nothing has to be reset.
    if (name.isBlank()) {
        message = "Nama Product wajib diisi."
        return@launch
    }
    if (category !in productCategories) {
        message = "Kategori Product tidak valid."
        return@launch
    }
    // isFinite() rules out NaN and infinity. NaN would otherwise pass the "< 0.0" check, because
    // every comparison with NaN is false.
    if (!price.isFinite() || price < 0.0) {
        message = "Harga jual tidak valid."
        return@launch
    }
    if (!commission.isFinite() || commission < 0.0) {
        message = "Komisi Therapist tidak valid."
        return@launch
    }

    loading = true
    saveProcessing = true
    message = null
    try {
        // A new product is always sent as "AKTIF"; the status argument only takes effect when an
        // existing product is updated.
        val request = ProductCreateRequest(
            nama = name.trim(),
            kategori = category,
            hargaJual = price,
            komisiTherapist = commission,
            inventory = inventory,
            status = if (editingProduct == null) "AKTIF" else status
        )
        val response = if (editingProduct == null) {
            ApiClient.productApi.createProduct(
                authorization = "Bearer $accessToken",
                request = request
            )
        } else {
            ApiClient.productApi.updateProduct(
                authorization = "Bearer $accessToken",
                id = editingProduct!!.id_product,
                request = request
            )
        }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // If the server reports success but returns no data, the list stays as it is, yet the
            // dialog still closes.
            body.data?.let { saved ->
                products = if (editingProduct == null) {
                    products + saved
                } else {
                    // Swapping by id_product keeps the edited row at its place in the list.
                    products.map { if (it.id_product == saved.id_product) saved else it }
                }
            }
            showDialog = false
            editingProduct = null
            // Returning here still runs the finally block, so the loading flags are cleared on
            // success too.
            return@launch
        }
        message = friendlyHttpError("menyimpan Product", response.code(), body?.message)
    } catch (exception: Exception) {
        message = friendlyExceptionError("menyimpan Product", exception)
    } finally {
        loading = false
        saveProcessing = false
    }
}
