package com.example.executivespapos.screens

/**
 * Ignores its argument and always returns null.
 */
internal fun ProfilTherapistListDefaultKey(index: Any?): Nothing? = null
