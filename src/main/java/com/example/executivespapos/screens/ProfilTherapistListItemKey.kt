/*
 * Turns an item-based key function into an index-based one.
 */
package com.example.executivespapos.screens

private fun ProfilTherapistListItemKey(
    key: (Any?) -> Any?,
    items: List<Any?>
) = index@{ index: Int ->
    key(items[index])
}
