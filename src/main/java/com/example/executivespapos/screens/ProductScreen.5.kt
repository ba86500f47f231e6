package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.ui.components.SaveLoadingScrim
import com.example.executivespapos.ui.theme.spaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaSurface
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.spaTextSecondary

/**
 * These are the only selectable categories. If category.value holds any other string, including an
 * empty one, no radio button shows as selected.
 */
private val productCategories = listOf("Makanan", "Minuman", "Lainnya")

// Content of the product form dialog; the form state is owned by the caller.
@Composable
private fun ProductDialogContent(
    isSaving: Boolean,
    record: ProductRecord?,
    isLoading: Boolean,
    name: MutableState<String>,
    price: MutableState<String>,
    commission: MutableState<String>,
    category: MutableState<String>,
    inventory: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String, Boolean, String) -> Unit,
    stock: MutableState<String>
) {
    // This outer Box lets the save scrim overlay the header and the form together.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(spaSurface, RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                    .padding(horizontal = 24.dp, vertical = 18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(42.dp)
                        .background(spaPrimary, RoundedCornerShape(3.dp))
                )
                Spacer(modifier = Modifier.width(18.dp))
                Column {
                    // A null record means a new product is being added; otherwise an existing one
                    // is being edited.
                    Text(
                        text = if (record == null) "Tambah Product" else "Edit Product",
                        color = spaTextPrimary,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Informasi Product, kategori, harga jual, dan inventory.",
                        color = spaTextSecondary,
                        fontSize = 16.sp
                    )
                }
            }
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Besides disabling the field, the callback drops any edit that arrives while
                // isLoading is true. The other inputs rely on enabled alone.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { if (!isLoading) name.value = it },
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nama") },
                    singleLine = true
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, spaBorder, RoundedCornerShape(4.dp))
                            .padding(horizontal = 16.dp, vertical = 18.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each option takes weight(1f), so the three options split the row
                            // width equally. softWrap = false with maxLines = 1 keeps every label
                            // on a single line inside its share.
                            productCategories.forEach { option ->
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable(enabled = !isLoading) { category.value = option },
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Both the row's clickable and the radio's own onClick set the
                                    // category, so tapping the label or the circle selects it.
                                    RadioButton(
                                        selected = category.value == option,
                                        onClick = { category.value = option },
                                        enabled = !isLoading
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Text(
                                        option,
                                        color = spaTextPrimary,
                                        fontSize = 15.sp,
                                        softWrap = false,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                    // Lifted 10dp up over the border line so the "Kategori" label sits across the
                    // top edge. The spaBackground fill hides the border behind the label, giving
                    // the look of an outlined field label.
                    Surface(
                        color = spaBackground,
                        modifier = Modifier.offset(x = 12.dp, y = (-10).dp)
                    ) {
                        Text(
                            text = "Kategori",
                            color = spaTextPrimary,
                            fontSize = 13.sp,
                            modifier = Modifier.padding(horizontal = 4.dp)
                        )
                    }
                }
                CurrencyInput(
                    value = price.value,
                    onValueChange = { price.value = it },
                    label = "Harga Jual",
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth()
                )
                CurrencyInput(
                    value = commission.value,
                    onValueChange = { commission.value = it },
                    label = "Komisi Therapist",
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = inventory.value,
                        onCheckedChange = { checked ->
                            inventory.value = checked
                        },
                        enabled = !isLoading
                    )
                    Text("Inventory", color = spaTextPrimary)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = onDismiss, enabled = !isLoading) { Text("Batal") }
                    Spacer(modifier = Modifier.width(8.dp))
                    // The onSave arguments run in the order name, category, price, commission,
                    // inventory, stock. This differs from the order of the parameters above. Stock
                    // is passed through as is, since no field in this form edits it.
                    Button(
                        enabled = !isLoading,
                        onClick = {
                            onSave(
                                name.value,
                                category.value,
                                price.value,
                                commission.value,
                                inventory.value,
                                stock.value
                            )
                        }
                    ) {
                        Text("Simpan")
                    }
                }
            }
        }
        // Drawn last in the Box so the scrim stacks on top of the whole form while isSaving is
        // true. The controls below are disabled only by isLoading, so during a save this overlay
        // is what covers them.
        SaveLoadingScrim(isVisible = isSaving)
    }
}
