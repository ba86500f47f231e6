package com.example.executivespapos.screens

/**
 * Uses the same lookup as StockReportScreenDisplayWeightFunction, so weights always match.
 */
private val LocalStockReportColumnWeightFunction = { nama: String -> stockDisplayWeightFor(nama) }
