package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.product.ProductCreateRequest
import com.example.executivespapos.network.product.ProductRecord

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Simpan product yang akan diubah statusnya; dialog konfirmasi tampil selama field ini terisi.
private fun toggleStatus(
    pendingStatusProduct: MutableState<ProductRecord?>,
    product: ProductRecord,
) {
    pendingStatusProduct.value = product
}

/**
 * Sends the status change in a coroutine and returns its Job. The dialog closes only on success,
 * so on failure pendingStatusProduct stays set and the dialog remains open next to the error
 * message.
 */
private fun confirmToggleStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    products: MutableState<List<ProductRecord>>,
    pendingStatusProduct: MutableState<ProductRecord?>,
    record: ProductRecord,
): Job = scope.launch {
    // Any status other than AKTIF (case-insensitive), including an empty or unknown value, toggles
    // to AKTIF.
    val newStatus = if (record.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"

    loading.value = true
    message.value = null
    try {
        // Every other field is resent from the record unchanged, so the only field that differs is
        // status.
        val resp = ApiClient.productApi.updateProduct(
            "Bearer $accessToken",
            record.id_product,
            ProductCreateRequest(
                nama_product = record.nama_product,
                kategori_product = record.kategori_product,
                harga_jual = record.harga_jual,
                komisi_therapist = record.komisi_therapist,
                inventory = record.inventory,

                status = newStatus
            ),
        )

        val body = resp.body()
        // All three checks must pass. An HTTP 2xx with a missing body or success = false is
        // reported as an error.
        if (resp.isSuccessful && body != null && body.success) {
            // Update state lokal: tidak refresh full screen, cukup patch status item-nya.
            val updated = products.value.map { item ->
                if (item.id_product == record.id_product) item.copy(status = newStatus) else item
            }
            // Assigning a new list, instead of changing items in place, is what makes the state
            // change visible to the screen. Only the item with the matching id_product is copied,
            // and the other items are kept as they are.
            products.value = updated

            // Tutup dialog (kita pakai field pending sebagai flag).
            pendingStatusProduct.value = null
        } else {
            message.value = friendlyHttpError(
                "mengubah status Product",
                resp.code(),
                body?.message,
            )
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengubah status Product", e)
    } finally {
        // Runs after both success and an exception, so the toggle buttons are always enabled
        // again.
        loading.value = false
    }
}

private fun LazyListScope.productItems(
    list: List<ProductRecord>,
    loading: MutableState<Boolean>,
    showDialog: MutableState<Boolean>,
    pendingStatusProduct: MutableState<ProductRecord?>,
) {
    // Keying by id_product ties each row's remembered state to the product, not to its position.
    // Compose throws if two items share the same id.
    itemsIndexed(
        items = list,
        key = { _, item -> item.id_product },
    ) { _, record ->
        val statusLabel = if (record.status.equals("AKTIF", ignoreCase = true)) "AKTIF" else "NONAKTIF"
        val statusColor = if (statusLabel == "AKTIF") PrimaryBlue else AccentRed

        // The lambda is rebuilt whenever the record changes, for example after a status patch, so
        // it never holds an old copy of the record.
        val onToggleClick = remember(record) {
            {
                toggleStatus(pendingStatusProduct, record)
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Header: Nama + harga/komisi.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(modifier = Modifier.fillMaxWidth(0.62f)) {
                        Text(
                            text = record.nama_product,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "kategori: ${record.kategori_product}",
                            color = Color.DarkGray,
                        )
                    }
                    Column(modifier = Modifier.fillMaxWidth(0.38f)) {
                        Text(
                            text = "Harga: ${formatRupiah(record.harga_jual)}",
                            color = Color.DarkGray,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "Komisi: ${formatRupiah(record.komisi_therapist)}",
                            color = Color.DarkGray,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                HorizontalDivider(color = Color.LightGray)
                Spacer(modifier = Modifier.height(10.dp))

                // Inventory + status.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.fillMaxWidth(0.5f)) {
                        Text(
                            text = "Inventory: ${record.inventory}",
                            color = if (record.inventory > 0) PrimaryBlue else AccentRed,
                        )
                    }
                    Spacer(modifier = Modifier.fillMaxWidth(0.5f))
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Status: $statusLabel",
                        color = statusColor,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                        modifier = Modifier.fillMaxWidth(0.6f),
                    )
                    TextButton(
                        onClick = onToggleClick,
                        enabled = !loading.value,
                        modifier = Modifier.fillMaxWidth(0.4f),
                    ) {
                        Text(text = if (statusLabel == "AKTIF") "Nonaktifkan" else "Aktifkan")
                    }
                }
            }
        }
    }
}
