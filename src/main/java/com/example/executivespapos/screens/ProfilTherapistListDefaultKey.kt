package com.example.executivespapos.screens

/**
 * Ignores its argument and always returns null.
 */
private fun ProfilTherapistListDefaultKey(index: Any?): Nothing? = null
