/*
 * Enumerates package price slots, derives per-grade commission defaults, and drops prices for room
 * types that were not selected.
 */
package com.example.executivespapos.network.paket

fun buildPaketPriceKeys(allDay: Boolean): List<PaketPriceKey> {
    val waktuList = if (allDay) {
        listOf("ALL_DAY")
    } else {
        listOf("HAPPY_HOUR", "NORMAL_HOUR")
    }

    // Yields 2×5×4 = 40 keys, or 20 when allDay is true, ordered by waktu, then grade, then room.
    return waktuList.flatMap { waktu ->
        listOf("A", "B", "C", "D", "E").flatMap { grade ->
            listOf("Standard", "Deluxe", "VIP", "VVIP").map { typeRoom ->
                PaketPriceKey(
                    grade = grade,
                    typeRoom = typeRoom,
                    waktu = waktu
                )
            }
        }
    }
}

fun buildPaketCommissionDefaults(existing: List<PaketKomisiTherapistRecord>): Map<String, Double> {
    // Grades match case-insensitively; a duplicated grade keeps its last record, and any A–E grade
    // without a record gets 0.0.
    val byGrade = existing.associateBy { it.grade.uppercase() }
    return listOf("A", "B", "C", "D", "E").associateWith { grade ->
        byGrade[grade]?.komisi ?: 0.0
    }
}

fun filterPaketPricesForSelectedRooms(
    prices: List<PaketHargaRequest>,
    selectedRooms: Set<String>
): List<PaketHargaRequest> {
    // Room matching is exact and case-sensitive.
    return prices.filter { selectedRooms.contains(it.type_room) }
}
