/*
 * Callback that removes every new product line sharing line's idProduct and passes the rest to
 * setNew.
 */
package com.example.executivespapos.screens

internal class NewRemove(
    private val setNew: (List<NewProductLine>) -> Unit,
    private val newLines: List<NewProductLine>,
    private val line: NewProductLine,
) : () -> Unit {
    override fun invoke() = setNew(newLines.filter { it.idProduct != line.idProduct })
}
