/*
 * Content-type function for package rows that returns null for every item.
 */
package com.example.executivespapos.screens

internal val PackageContentType: (Any?) -> Any? = { null }
