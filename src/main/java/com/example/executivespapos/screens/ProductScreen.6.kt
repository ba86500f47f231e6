package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.product.ProductRecord

// Callbacks and state setters for ProductScreen and its product form dialog.
// The dialog state readers used below (getDialogName, getDialogCode, getDialogPrice,
// getDialogCost, getDialogActive, setDialogActive, getDialogNotes) are declared
// alongside the composables.

// Name field: edits are ignored while the dialog is read-only.
private fun onDialogNameChange(isReadOnly: Boolean, nameState: MutableState<String>, it: String) {
    if (!isReadOnly) {
        setDialogName(nameState, it)
    }
}

// Picking a code option stores the chosen code.
private fun selectDialogCode(code: String, codeState: MutableState<String>) {
    setDialogCode(codeState, code)
}

private fun onDialogPriceChange(priceState: MutableState<String>, it: String) {
    setDialogPrice(priceState, it)
}

private fun onDialogCostChange(costState: MutableState<String>, it: String) {
    setDialogCost(costState, it)
}

private fun onDialogActiveChange(activeState: MutableState<Boolean>, checked: Boolean) {
    setDialogActive(activeState, checked)
}

// Normalises price and cost to their formatted currency text, then hands the form values to onSave.
private fun submitProductForm(
    onSave: (String, String, Double, Double, String, String) -> Unit,
    priceState: MutableState<String>,
    costState: MutableState<String>,
    nameState: MutableState<String>,
    codeState: MutableState<String>,
    activeState: MutableState<Boolean>,
    notesState: MutableState<String>
) {
    // Price and cost are parsed once, and the same numbers are both written back to the fields and
    // passed to onSave, so the dialog shows exactly the amounts that were saved.
    val price = parseCurrencyToDouble(getDialogPrice(priceState))
    val cost = parseCurrencyToDouble(getDialogCost(costState))
    // The fields are rewritten before onSave runs, so they already hold the formatted currency
    // text when the save callback reacts.
    setDialogPrice(priceState, formatCurrencyInputText(price))
    setDialogCost(costState, formatCurrencyInputText(cost))
    // Argument order is name, code, price, cost, active, notes; the active flag is sent as the
    // text "Yes" or "No", not as a Boolean.
    onSave(
        getDialogName(nameState),
        getDialogCode(codeState),
        price,
        cost,
        if (getDialogActive(activeState)) "Yes" else "No",
        getDialogNotes(notesState)
    )
}

private fun setProducts(state: MutableState<List<ProductRecord>>, list: List<ProductRecord>) {
    state.value = list
}

/**
 * The selected and edited records are kept in separate states.
 */
private fun setSelectedRecord(state: MutableState<ProductRecord>, record: ProductRecord) {
    state.value = record
}

private fun setEditedRecord(state: MutableState<ProductRecord>, record: ProductRecord) {
    state.value = record
}

private fun setSearchQuery(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogName(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogCode(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogPrice(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogCost(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogNotes(state: MutableState<String>, s: String) {
    state.value = s
}
