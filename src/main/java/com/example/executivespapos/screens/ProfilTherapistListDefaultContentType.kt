/*
 * Gives every list item the same content type, null.
 */
package com.example.executivespapos.screens

internal fun ProfilTherapistListDefaultContentType(listItem: Any?): Nothing? = null
