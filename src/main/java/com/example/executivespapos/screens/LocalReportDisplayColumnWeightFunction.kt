package com.example.executivespapos.screens

/**
 * Wraps weightFor as a (String) -> Float value for function-typed parameters.
 */
private object LocalReportDisplayColumnWeightFunction : (String) -> Float {
    override fun invoke(label: String): Float {
        return weightFor(label)
    }
}
