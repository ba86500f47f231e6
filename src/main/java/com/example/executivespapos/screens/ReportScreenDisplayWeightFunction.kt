package com.example.executivespapos.screens

/**
 * Wraps displayWeightFor as a (String) -> Float value for function-typed parameters.
 */
private object ReportScreenDisplayWeightFunction : (String) -> Float {
    override fun invoke(name: String): Float {
        return displayWeightFor(name)
    }
}
