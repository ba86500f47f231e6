/*
 * Click callback that drops a new package line, matched by key, and passes the remaining list to
 * setNew.
 */
package com.example.executivespapos.screens

internal class PackageCardRemoveNewLineAction(
    private val setNew: (List<NewPackageLine>) -> Unit,
    private val newLines: List<NewPackageLine>,
    private val line: NewPackageLine,
) : () -> Unit {
    override fun invoke() {
        // Every line sharing that key is removed; the list captured at construction is the one
        // filtered.
        setNew(newLines.filter { it.key != line.key })
    }
}
