/*
 * Content-type function for product rows that returns null for every item.
 */
package com.example.executivespapos.screens

internal val ProductContentType: (Any?) -> Any? = { null }
