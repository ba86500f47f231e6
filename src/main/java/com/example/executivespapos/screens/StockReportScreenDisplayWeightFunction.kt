package com.example.executivespapos.screens

/**
 * Uses the same lookup as LocalStockReportColumnWeightFunction, so weights always match.
 */
private val StockReportScreenDisplayWeightFunction = { namaKolom: String -> stockDisplayWeightFor(namaKolom) }
