/*
 * STAND-IN server routes (see StubServer.kt) for the four reports: sales ("laporan-penjualan" and its
 * error log), stock, account and book. Each report is computed, for the range asked, from the records
 * the other areas store: sales in "penjualan" (closed ones) and their print records in
 * "penjualan-cetak", stock counts in "stock-opname" and the movements of closed sales in "stock",
 * journal entries with their account lines in "transaksi-buku", books in "buku", accounts in "account-transaksi", products in "product".
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private fun JsonObject.id(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asLong
private fun JsonObject.list(name: String) = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()
private fun JsonObject.day() = str("tanggal").orEmpty().take(10)
private fun Call.range() = (query["tanggal_mulai"].orEmpty() to query["tanggal_akhir"].orEmpty()).also { (from, to) ->
    require(runCatching { LocalDate.parse(from); LocalDate.parse(to) }.isSuccess, "Tanggal tidak valid.")
    require(from <= to, "Tanggal mulai tidak boleh lebih besar dari tanggal akhir.")
}

/** Sales report rows, per report type: the columns (row keys) and the groups of rows. */
private val SALES_NUMBERS = setOf("subtotal_paket", "subtotal_product", "total", "discount", "ppn", "grandtotal", "harga", "qty", "jumlah")

private fun salesGroup(name: String, rows: List<Map<String, Any?>>, children: List<Map<String, Any?>> = emptyList()): Map<String, Any?> {
    val all = rows + children.flatMap { child -> @Suppress("UNCHECKED_CAST") (child["all"] as List<Map<String, Any?>>) }
    val subtotal = all.flatMap { it.entries }.filter { it.key in SALES_NUMBERS && it.key != "harga" }
        .groupBy({ it.key }, { (it.value as Number).toDouble() }).mapValues { it.value.sum() }
    return mapOf("group_name" to name, "children" to children.map { it - "all" }, "rows" to rows, "subtotal" to subtotal, "all" to all)
}

private fun Company.salesReport(from: String, to: String, type: String): Map<String, Any?> {
    val ppnRate = (table("setting").firstOrNull()?.num("PPN") ?: 0.0).toInt()
    val sales = table("penjualan").filter { it.str("status") == "CLOSE" && it.day() in from..to }.sortedBy { it.str("tanggal") }
    val month = DateTimeFormatter.ofPattern("MMMM yyyy", Locale("id", "ID"))
    val (columns, groups) = when (type) {
        "PENJUALAN" -> {
            val rows = sales.map {
                mapOf("tanggal" to it.str("tanggal"), "no_penjualan" to it.str("no_penjualan"), "customer" to it.str("nama_customer"),
                    "nama_room" to it.str("nama_room"), "subtotal_paket" to it.num("subtotal_paket"), "subtotal_product" to it.num("subtotal_product"),
                    "total" to it.num("total"), "discount" to it.num("discount"), "ppn" to it.num("ppn"), "grandtotal" to it.num("grandtotal"))
            }
            // Months, and in each month its days.
            val groups = rows.groupBy { LocalDate.parse((it["tanggal"] as String).take(10)).format(month) }.map { (name, inMonth) ->
                salesGroup(name, emptyList(), inMonth.groupBy { (it["tanggal"] as String).take(10) }.map { (day, r) -> salesGroup(day, r) })
            }
            listOf("tanggal", "no_penjualan", "customer", "nama_room", "subtotal_paket", "subtotal_product", "total", "discount") +
                (if (ppnRate > 0) listOf("ppn") else emptyList()) + "grandtotal" to groups
        }
        "THERAPIST" -> listOf("tanggal", "no_penjualan", "nama_room", "durasi", "harga") to sales.flatMap { sale ->
            sale.list("packages").map { it to sale }
        }.groupBy { it.first.str("nama_therapist").orEmpty() }.map { (name, lines) ->
            salesGroup(name, lines.map { (line, sale) ->
                mapOf("tanggal" to sale.str("tanggal"), "no_penjualan" to sale.str("no_penjualan"), "nama_room" to sale.str("nama_room"),
                    "nama_therapist" to name, "durasi" to "${line.num("durasi_jam")} jam", "harga" to line.num("harga"), "jumlah" to line.num("harga"))
            })
        }
        "PRODUCT" -> listOf("tanggal", "no_penjualan", "harga", "qty", "jumlah") to sales.flatMap { sale ->
            sale.list("products_selected").map { it to sale }
        }.groupBy { it.first.str("nama_product").orEmpty() }.map { (name, lines) ->
            salesGroup(name, lines.map { (line, sale) ->
                mapOf("tanggal" to sale.str("tanggal"), "no_penjualan" to sale.str("no_penjualan"), "deskripsi" to name,
                    "harga" to line.num("harga"), "qty" to line.num("qty"), "jumlah" to line.num("harga") * line.num("qty"))
            })
        }
        "REPRINT" -> listOf("tanggal_cetak", "no_penjualan", "versi", "alasan_reprint", "nama_user", "total") to
            table("penjualan-cetak").filter { it.num("versi") > 1 && it.str("tanggal_cetak").orEmpty().take(10) in from..to }
                .groupBy { it.str("tanggal_cetak").orEmpty().take(10) }.map { (day, prints) ->
                    salesGroup(day, prints.map {
                        mapOf("id" to it.id("id_penjualan_cetak"), "id_penjualan" to it.id("id_penjualan"), "no_penjualan" to it.str("no_penjualan"),
                            "versi" to it.num("versi").toInt(), "alasan_reprint" to it.str("alasan_reprint"), "tanggal_cetak" to it.str("tanggal_cetak"),
                            "nama_user" to it.str("nama_user"), "total" to it.num("total"))
                    })
                }
        else -> throw HttpError(422, "Jenis laporan tidak dikenal: $type")
    }
    @Suppress("UNCHECKED_CAST")
    val grand = salesGroup("", emptyList(), groups)["subtotal"] as Map<String, Double>
    return mapOf("tanggal_mulai" to from, "tanggal_akhir" to to, "report_type" to type, "ppn_rate" to ppnRate, "show_ppn" to (ppnRate > 0),
        "columns" to columns, "groups" to groups.map { it - "all" }, "grandtotal" to grand)
}

/** Stock movements of a product: counts (the difference found) and the booked movements, by date. */
fun Company.movements(idProduct: Long): List<Map<String, Any?>> {
    val counts = table("stock-opname").filter { it.id("id_product") == idProduct }.map {
        val diff = it.num("stock_fisik") - it.num("qty_sisa_awal")
        mapOf("tanggal" to it.str("tanggal"), "source" to "STOCK OPNAME", "no_reff" to it.str("noreff"), "keterangan" to it.str("keterangan"),
            "qty_masuk" to diff.coerceAtLeast(0.0), "qty_keluar" to (-diff).coerceAtLeast(0.0))
    }
    val moved = table("stock").filter { it.id("id_product") == idProduct }.map {
        mapOf("tanggal" to it.str("tanggal"), "source" to it.str("source"), "no_reff" to it.str("no_reff"),
            "keterangan" to it.str("keterangan"), "qty_masuk" to it.num("qty_masuk"), "qty_keluar" to it.num("qty_keluar"))
    }
    return (counts + moved).sortedBy { it["tanggal"] as String? }
}

private fun totals(masuk: Double, keluar: Double, sisa: Double) = mapOf("qty_masuk" to masuk, "qty_keluar" to keluar, "qty_sisa" to sisa)

/** Journal lines (one per account line of an entry) with the given status in the range. */
private fun Company.journalLines(from: String, to: String, status: String) =
    table("transaksi-buku").filter { it.day() in from..to && (it.str("status") ?: "AKTIF") == status }
        .sortedWith(compareBy({ it.day() }, { it.id("id_jurnal") }))

val reportRoutes = listOf(
    route("GET", "api/laporan-penjualan") { call ->
        val (from, to) = call.range()
        ok(call.company.salesReport(from, to, call.query["report_type"].orEmpty()))
    },
    route("POST", "api/laporan-penjualan/error-log") { call ->
        call.company.table("laporan-error-log") += call.json.deepCopy()
        ok(null, "Error tercatat.")
    },
    route("GET", "api/laporan-stock") { call ->
        val (from, to) = call.range()
        val c = call.company
        val all = call.query["semua_product"] != "false"
        val idProduct = call.query["id_product"]?.toLong()
        require(all || idProduct != null, "Product wajib dipilih.")
        val products = c.table("product").filter { all || it.id("id_product") == idProduct }.sortedBy { it.str("nama_product") }
        val groups = products.mapNotNull { product ->
            val moves = c.movements(product.id("id_product")!!)
            var sisa = moves.filter { (it["tanggal"] as String).take(10) < from }.sumOf { (it["qty_masuk"] as Double) - (it["qty_keluar"] as Double) }
            val rows = moves.filter { (it["tanggal"] as String).take(10) in from..to }.map {
                sisa += (it["qty_masuk"] as Double) - (it["qty_keluar"] as Double)
                it + ("qty_sisa" to sisa)
            }
            if (rows.isEmpty() && all) null
            else mapOf("group_name" to product.str("nama_product"), "rows" to rows,
                "subtotal" to totals(rows.sumOf { it["qty_masuk"] as Double }, rows.sumOf { it["qty_keluar"] as Double }, sisa))
        }
        @Suppress("UNCHECKED_CAST")
        val subtotals = groups.map { it["subtotal"] as Map<String, Double> }
        ok(mapOf("tanggal_mulai" to from, "tanggal_akhir" to to, "semua_product" to all, "id_product" to idProduct,
            "nama_product" to products.singleOrNull()?.takeIf { !all }?.str("nama_product"),
            "columns" to listOf("tanggal", "source", "no_reff", "keterangan", "qty_masuk", "qty_keluar", "qty_sisa"), "groups" to groups,
            "grandtotal" to totals(subtotals.sumOf { it.getValue("qty_masuk") }, subtotals.sumOf { it.getValue("qty_keluar") }, subtotals.sumOf { it.getValue("qty_sisa") })))
    },
    route("GET", "api/laporan-account") { call ->
        val (from, to) = call.range()
        val c = call.company
        val status = call.query["status"] ?: "AKTIF"
        val mode = call.query["mode"] ?: "ALL"
        val idAccount = call.query["id_account"]?.toLong()
        require(mode == "ALL" || idAccount != null, "Account wajib dipilih.")
        val lines = c.journalLines(from, to, status).flatMap { j -> j.list("details").map { it to j } }
            .filter { mode == "ALL" || it.first.id("id_account") == idAccount }
        val groups = lines.groupBy { it.first.id("id_account") }.map { (id, inAccount) ->
            val name = c.table("account-transaksi").firstOrNull { it.id("id_account") == id }?.str("nama_account") ?: inAccount.first().first.str("nama_account")
            val rows = inAccount.map { (d, j) ->
                mapOf("tanggal" to j.str("tanggal"), "no_jurnal" to j.str("nojurnal"), "nojurnal" to j.str("nojurnal"),
                    "keterangan" to d.str("keterangan"), "debet" to d.num("debet"), "kredit" to d.num("kredit"))
            }
            mapOf("id_account" to id, "group_name" to name, "rows" to rows,
                "subtotal" to mapOf("debet" to rows.sumOf { it["debet"] as Double }, "kredit" to rows.sumOf { it["kredit"] as Double }))
        }.sortedBy { it["group_name"] as String? }
        ok(mapOf("tanggal_mulai" to from, "tanggal_akhir" to to, "status" to status, "mode" to mode, "id_account" to idAccount,
            "columns" to listOf("tanggal", "no_jurnal", "keterangan", "debet", "kredit"), "groups" to groups))
    },
    route("GET", "api/laporan-buku") { call ->
        val (from, to) = call.range()
        val c = call.company
        val status = call.query["status"] ?: "AKTIF"
        val mode = call.query["mode"] ?: "ALL"
        val idBuku = call.query["id_buku"]?.toLong()
        require(mode == "ALL" || idBuku != null, "Buku wajib dipilih.")
        val books = c.table("buku").filter { mode == "ALL" || it.id("id_buku") == idBuku }
        val earlier = c.journalLines("0000-01-01", LocalDate.parse(from).minusDays(1).toString(), status)
        val inRange = c.journalLines(from, to, status)
        val groups = books.mapNotNull { book ->
            val id = book.id("id_buku")
            // Seen from the book: a Masuk entry is debet, a Keluar entry kredit, each for its jumlah.
            fun amount(j: JsonObject) = if (j.str("jenis_transaksi") == "KELUAR") 0.0 to j.num("jumlah") else j.num("jumlah") to 0.0
            // The balance runs on from the book's saldo awal and the entries before the range.
            var saldo = book.num("saldo_awal") + earlier.filter { it.id("id_buku") == id }.sumOf { amount(it).let { (d, k) -> d - k } }
            val rows = inRange.filter { it.id("id_buku") == id }.map { j ->
                val (debet, kredit) = amount(j)
                saldo += debet - kredit
                mapOf("tanggal" to j.str("tanggal"), "no_jurnal" to j.str("nojurnal"),
                    "keterangan" to j.list("details").mapNotNull { it.str("keterangan")?.takeIf(String::isNotBlank) }.joinToString(", "),
                    "debet" to debet, "kredit" to kredit, "saldo" to saldo)
            }
            if (rows.isEmpty() && mode == "ALL") null else mapOf("id_buku" to id, "group_name" to book.str("nama_buku"), "rows" to rows)
        }
        ok(mapOf("tanggal_mulai" to from, "tanggal_akhir" to to, "status" to status, "mode" to mode, "id_buku" to idBuku,
            "columns" to listOf("tanggal", "no_jurnal", "keterangan", "debet", "kredit", "saldo"), "groups" to groups))
    },
)
