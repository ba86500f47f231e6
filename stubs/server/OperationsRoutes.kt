/*
 * STAND-IN server routes (see StubServer.kt) for bookings ("booking"), the book journal
 * ("transaksi-buku") and stock counting ("stock-opname"). Records are stored in the app's field
 * names. A product's stock is computed from its movements: every stock-opname row adjusts it by
 * stock_fisik - qty_sisa_awal, and the movements that closing a sale books in "stock" take it out.
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime

private fun Company.record(table: String, key: String, id: Long) =
    table(table).firstOrNull { it.num(key).toLong() == id } ?: throw HttpError(404, "Data tidak ditemukan.")

/** A product's current stock: the sum of its movements (the stock report's rows). */
fun stockOf(company: Company, idProduct: Long): Double =
    company.movements(idProduct).sumOf { (it["qty_masuk"] as Double) - (it["qty_keluar"] as Double) }

private fun journalRecord(call: Call, record: JsonObject) {
    val json = call.json
    val book = call.company.record("buku", "id_buku", json.num("id_buku").toLong())
    val jenis = json.str("jenis_transaksi").orEmpty()
    require(jenis == "MASUK" || jenis == "KELUAR", "Jenis transaksi harus MASUK atau KELUAR.")
    require(runCatching { LocalDate.parse(json.str("tanggal")) }.isSuccess, "Tanggal tidak valid.")
    val details = json.getAsJsonArray("details")?.map { it.asJsonObject }.orEmpty()
    require(details.isNotEmpty(), "Detail transaksi wajib diisi.")
    val stored = details.map { d ->
        val account = call.company.record("account-transaksi", "id_account", d.num("id_account").toLong())
        require(d.num("debet") + d.num("kredit") > 0, "Jumlah detail harus lebih dari 0.")
        JsonObject().apply {
            addProperty("id_account", account.num("id_account").toLong()); addProperty("nama_account", account.str("nama_account"))
            addProperty("keterangan", d.str("keterangan").orEmpty()); addProperty("debet", d.num("debet")); addProperty("kredit", d.num("kredit"))
        }
    }
    record.addProperty("id_buku", book.num("id_buku").toLong())
    record.addProperty("jenis_transaksi", jenis)
    record.addProperty("tanggal", json.str("tanggal"))
    record.addProperty("jumlah", stored.sumOf { it.num("debet") + it.num("kredit") })
    record.add("details", JsonArray(stored))
}

private fun manualJournal(call: Call): JsonObject = call.company.record("transaksi-buku", "id_jurnal", call.id(0)).also {
    require(it.str("source") == "MANUAL", "Transaksi dari penjualan tidak dapat diubah.")
}

val operationsRoutes = listOf(
    route("GET", "api/booking") { call ->
        val today = LocalDate.now().toString()
        val bookings = call.company.table("booking")
        val expired = bookings.filter { it.str("tanggal")!! < today }
        bookings.removeAll(expired)
        val therapists = call.company.table("therapist").filter { it.str("status_therapist")?.equals("AKTIF", true) != false }
        JsonReply(200, mapOf(
            "success" to true, "message" to "OK",
            "data" to bookings.filter { it.str("tanggal") == call.query["tanggal"] }.sortedBy { it.str("jam_booking") },
            "therapists" to therapists.map { mapOf("id_therapist" to it.num("id_therapist").toLong(), "nama_therapist" to it.str("nama_therapist"), "grade" to it.str("grade")) },
            "expired_deleted" to expired.size
        ))
    },
    route("POST", "api/booking") { call ->
        val json = call.json
        val therapist = call.company.record("therapist", "id_therapist", json.num("id_therapist").toLong())
        for (field in listOf("tanggal", "jam_booking", "nama", "no_whatsapp")) require(!json.str(field).isNullOrBlank(), "Field $field wajib diisi.")
        require(json.str("tanggal")!! >= LocalDate.now().toString(), "Tanggal booking sudah lewat.")
        val record = JsonObject().apply {
            addProperty("id_booking", call.company.newId()); addProperty("nama", json.str("nama")); addProperty("no_whatsapp", json.str("no_whatsapp"))
            addProperty("id_therapist", therapist.num("id_therapist").toLong()); addProperty("nama_therapist", therapist.str("nama_therapist"))
            addProperty("grade", therapist.str("grade")); addProperty("tanggal", json.str("tanggal")); addProperty("jam_booking", json.str("jam_booking"))
            addProperty("dibuat_pada", LocalDateTime.now().toString())
        }
        call.company.table("booking").add(record)
        ok(record, "Booking berhasil disimpan.")
    },
    route("DELETE", "api/booking/{}") { call ->
        val record = call.company.record("booking", "id_booking", call.id(0))
        call.company.table("booking").remove(record)
        ok(record, "Booking berhasil dihapus.")
    },
    route("GET", "api/transaksi-buku") { call ->
        val book = call.company.record("buku", "id_buku", call.query["id_buku"]!!.toLong())
        val from = call.query["tanggal_awal"].orEmpty()
        val to = call.query["tanggal_akhir"].orEmpty()
        val rows = call.company.table("transaksi-buku").filter {
            it.num("id_buku").toLong() == book.num("id_buku").toLong() && it.str("tanggal")!! in from..to
        }.sortedWith(compareBy({ it.str("tanggal") }, { it.num("id_jurnal") }))
        ok(mapOf("buku" to mapOf("id_buku" to book.num("id_buku").toLong(), "nama_buku" to book.str("nama_buku"), "status" to book.str("status")), "rows" to rows))
    },
    route("POST", "api/transaksi-buku") { call ->
        val id = call.company.newId()
        val record = JsonObject().apply {
            addProperty("id_jurnal", id); addProperty("source", "MANUAL"); add("id_penjualan", null); addProperty("status", "AKTIF")
        }
        journalRecord(call, record)
        record.addProperty("nojurnal", "JU-" + record.str("tanggal")!!.replace("-", "") + "-%04d".format(id))
        call.company.table("transaksi-buku").add(record)
        ok(record, "Transaksi buku berhasil disimpan.")
    },
    route("PUT", "api/transaksi-buku/{}") { call ->
        val record = manualJournal(call)
        require(record.str("status") == "AKTIF", "Transaksi nonaktif tidak dapat diubah.")
        journalRecord(call, record)
        ok(record, "Transaksi buku berhasil diubah.")
    },
    route("PATCH", "api/transaksi-buku/{}/status") { call ->
        val record = manualJournal(call)
        val status = call.json.str("status")
        require(status == "AKTIF" || status == "NONAKTIF", "Status harus AKTIF atau NONAKTIF.")
        record.addProperty("status", status)
        ok(record, "Status transaksi berhasil diubah.")
    },
    route("GET", "api/stock-opname") { call ->
        val products = call.company.table("product").filter {
            it.str("inventory").equals("Yes", true) && it.str("status")?.equals("AKTIF", true) != false
        }.sortedBy { it.str("nama_product") }
        ok(products.map { mapOf("id_product" to it.num("id_product").toLong(), "nama_product" to it.str("nama_product"), "qty_sisa" to stockOf(call.company, it.num("id_product").toLong())) })
    },
    route("POST", "api/stock-opname") { call ->
        val items = call.json.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        require(items.isNotEmpty(), "Tidak ada product yang dihitung.")
        val tanggal = call.json.str("tanggal") ?: LocalDate.now().toString()
        val table = call.company.table("stock-opname")
        val noreff = "SO-" + tanggal.replace("-", "") + "-%03d".format(table.mapNotNull { it.str("noreff") }.distinct().size + 1)
        val rows = items.map { item ->
            val product = call.company.record("product", "id_product", item.num("id_product").toLong())
            require(item.num("stock_fisik") >= 0, "Stock fisik tidak boleh negatif.")
            JsonObject().apply {
                addProperty("noreff", noreff); addProperty("tanggal", tanggal); addProperty("id_product", product.num("id_product").toLong())
                // The count is taken against the stock the server holds now.
                addProperty("qty_sisa_awal", stockOf(call.company, product.num("id_product").toLong()))
                addProperty("stock_fisik", item.num("stock_fisik")); addProperty("keterangan", item.str("keterangan"))
            }
        }
        table.addAll(rows)
        JsonReply(200, mapOf("success" to true, "message" to "Stock opname berhasil disimpan.", "noreff" to noreff))
    },
)
