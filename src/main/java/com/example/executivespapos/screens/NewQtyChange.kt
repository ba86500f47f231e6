/*
 * Callback that sets a new qty on each new product line whose idProduct matches line and passes
 * the rebuilt list to setNew.
 */
package com.example.executivespapos.screens

internal class NewQtyChange(
    private val setNew: (List<NewProductLine>) -> Unit,
    private val newLines: List<NewProductLine>,
    private val line: NewProductLine,
) : (Double) -> Unit {
    override fun invoke(jumlah: Double) {
        setNew(newLines.map {
            if (it.idProduct == line.idProduct) it.copy(qty = jumlah) else it
        })
    }
}
