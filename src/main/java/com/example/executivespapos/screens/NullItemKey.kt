/*
 * A key function that ignores its item and always yields null.
 */
package com.example.executivespapos.screens

private object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
