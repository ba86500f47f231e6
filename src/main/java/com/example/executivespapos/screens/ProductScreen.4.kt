package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaTextPrimary

/**
 * Order matters here: the first entry is the default category for new products and sets the radio
 * button order.
 */
private val productCategories = listOf("Makanan", "Minuman", "Lainnya")

// ─── Shared composables ───────────────────────────────────────────────────────
@Composable
private fun RowScope.TableCell(
    text: String,
    weight: Float,
    bold: Boolean = false,
    color: Color = SpaTextPrimary,
    textAlign: TextAlign = TextAlign.Start
) {
    Text(
        text,
        modifier = Modifier.weight(weight),
        color = color,
        fontSize = 16.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = textAlign
    )
}

// ─── Dialog Add / Edit ───────────────────────────────────────────────────
@Composable
private fun ProductFormDialog(
    product: ProductRecord?,
    saving: Boolean,
    saveProcessing: Boolean,
    onDismiss: () -> Unit,
    onSave: (String, String, Double, Double, String, String) -> Unit
) {
    // Form state starts over whenever another product is passed in
    var name by remember(product) { mutableStateOf(product?.nama_product ?: "") }
    // A new product defaults to the first category. A stored category outside the list shows no
    // selected radio, but it is saved unchanged unless one is picked.
    var category by remember(product) { mutableStateOf(product?.kategori_product ?: productCategories.first()) }
    var price by remember(product) { mutableStateOf(if (product == null) "" else formatCurrencyInputText(product.harga_jual)) }
    var commission by remember(product) { mutableStateOf(if (product != null) formatCurrencyInputText(product.komisi_therapist) else "") }
    // Only the exact string "Yes" checks the box. New products start unchecked, and on save the
    // flag goes back as "Yes" or "No".
    var inventory by remember(product) { mutableStateOf(product?.inventory == "Yes") }
    // Status has no control in this form, so an edited product keeps its status and a new one is
    // saved as "AKTIF".
    var status by remember(product) { mutableStateOf(product?.status ?: "AKTIF") }

    // Platform default width is turned off so the fixed 580dp width on the Surface below takes
    // effect.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.width(580.dp).wrapContentHeight(),
            shape = RoundedCornerShape(18.dp),
            color = SpaBackground
        ) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    if (product == null) "Tambah Produk" else "Edit Produk",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = SpaTextPrimary
                )
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Nama Produk") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    productCategories.forEach { c ->
                        RadioButton(selected = category == c, onClick = { category = c })
                        Text(c, color = SpaTextPrimary)
                    }
                }
                OutlinedTextField(
                    value = price,
                    onValueChange = { price = it },
                    label = { Text("Harga Jual") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = commission,
                    onValueChange = { commission = it },
                    label = { Text("Komisi Therapist") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = inventory, onCheckedChange = { inventory = it })
                    Text("Inventory", color = SpaTextPrimary)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Cancel is disabled only while saving.
                    TextButton(onClick = onDismiss, enabled = !saving) { Text("Batal") }
                    // Price and commission keep only their digits, so separators never reach the
                    // number: "150.000" saves as 150000.0, "12,50" as 1250.0, and empty or
                    // digit-free text as 0.0.
                    Button(
                        onClick = {
                            onSave(
                                name.trim(),
                                category,
                                price.filter { it.isDigit() }.toDoubleOrNull() ?: 0.0,
                                commission.filter { it.isDigit() }.toDoubleOrNull() ?: 0.0,
                                if (inventory) "Yes" else "No",
                                status
                            )
                        },
                        enabled = !saving && !saveProcessing && name.isNotBlank()
                    ) { Text(if (saving) "Menyimpan..." else "Simpan") }
                }
            }
        }
    }
}
