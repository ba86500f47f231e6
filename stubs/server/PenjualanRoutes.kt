/*
 * STAND-IN server routes (see StubServer.kt) for the sales of the room board: room status, opening a
 * room's transaction, the input form's data, saving/closing a sale, print records and the app's error
 * log. A sale is stored in table "penjualan" with its lines and totals (prices from the package's price
 * table for the therapist's grade, the room type and the time band of the company's happy hours; PPN
 * from the settings). Closing frees the room, books the payment into the book's journal
 * ("transaksi-buku") and takes the products out of stock ("stock").
 */
package com.example.executivespapos.stubs.server

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private fun now() = LocalDateTime.now().format(STAMP)
private fun JsonObject.long(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asLong
private fun JsonObject.list(name: String) = getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()
private fun active(o: JsonObject, field: String = "status") = o.str(field)?.equals("NONAKTIF", true) != true

private fun Company.setting() = table("setting").firstOrNull() ?: JsonObject()
private fun Company.room(id: Long) = table("room").firstOrNull { it.long("id_room") == id } ?: throw HttpError(404, "Room tidak ditemukan.")
private fun Company.sale(id: Long) = table("penjualan").firstOrNull { it.long("id_penjualan") == id } ?: throw HttpError(404, "Transaksi tidak ditemukan.")
private fun Company.runningSale(idRoom: Long) = table("penjualan").firstOrNull { it.long("id_room") == idRoom && it.str("status") == "AKTIF" }

/** The price band now: ALL_DAY packages, else HAPPY_HOUR inside the company's happy hours, else NORMAL_HOUR. */
private fun Company.waktu(paket: JsonObject): String {
    if (paket["all_day"]?.asBoolean == true) return "ALL_DAY"
    val s = setting(); val hour = LocalDateTime.now().hour
    val start = s.long("Happy_Hour_Start"); val end = s.long("Happy_Hour_End")
    return if (start != null && end != null && hour >= start && hour < end) "HAPPY_HOUR" else "NORMAL_HOUR"
}

private fun Company.prices(paket: JsonObject, typeRoom: String?) = waktu(paket).let { w ->
    paket.list("harga").filter { it.str("waktu") == w && it.str("type_room").equals(typeRoom, true) }
}

private fun Company.therapist(id: Long) = table("therapist").firstOrNull { it.long("id_therapist") == id } ?: throw HttpError(422, "Therapist tidak ditemukan.")

/** Therapists busy on a running line of another sale. */
private fun Company.busyTherapists(exceptSale: Long?) = table("penjualan")
    .filter { it.str("status") == "AKTIF" && it.long("id_penjualan") != exceptSale }
    .flatMap { s -> s.list("packages").filter { (it.str("jam_keluar") ?: "") > now() }.mapNotNull { it.long("id_therapist") } }.toSet()

private fun Company.newSale(room: JsonObject): JsonObject {
    val id = newId()
    val day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
    val seq = table("penjualan").count { it.str("no_penjualan")?.contains(day) == true } + 1
    return JsonObject().apply {
        addProperty("id_penjualan", id); addProperty("no_penjualan", "PJ-$day-%04d".format(seq))
        addProperty("tanggal", now()); addProperty("id_room", room.long("id_room")); addProperty("nama_room", room.str("nama_room"))
        addProperty("type_room", room.str("type_room")); addProperty("lokasi", room.str("lokasi"))
        addProperty("status", "AKTIF"); addProperty("posisi", "OPEN"); addProperty("diskon", 0.0); addProperty("diskon_persen", 0.0)
        addProperty("sudah_dicetak", false); add("packages", toJson(emptyList<Any>())); add("products_selected", toJson(emptyList<Any>()))
        addProperty("grandtotal", 0.0)
    }.also { table("penjualan") += it }
}

private fun boardRow(room: JsonObject, sale: JsonObject?, posisi: String) = mapOf(
    "id_room" to room.long("id_room"), "nama_room" to room.str("nama_room"), "type_room" to room.str("type_room"),
    "lokasi" to room.str("lokasi"), "has_transaction" to (sale != null),
    "jam_keluar" to sale?.list("packages")?.mapNotNull { it.str("jam_keluar") }?.maxOrNull(),
    "transaction_id" to sale?.long("id_penjualan"), "no_penjualan" to sale?.str("no_penjualan"),
    "nama_customer" to sale?.str("nama_customer"), "status" to sale?.str("status"),
    "grand_total" to sale?.num("grandtotal"), "posisi" to posisi
)

/** Recomputes the totals of a sale from its lines, its discount and the company's PPN. */
private fun Company.total(sale: JsonObject) {
    val paket = sale.list("packages").sumOf { it.num("harga") }
    val product = sale.list("products_selected").sumOf { it.num("harga") * it.num("qty") }
    val total = paket + product
    val discount = if (sale.num("diskon_persen") > 0) total * sale.num("diskon_persen") / 100 else sale.num("diskon")
    val dpp = (total - discount).coerceAtLeast(0.0)
    val ppn = dpp * (setting().long("PPN") ?: 0L) / 100
    sale.addProperty("subtotal_paket", paket); sale.addProperty("subtotal_product", product); sale.addProperty("total", total)
    sale.addProperty("discount", discount); sale.addProperty("ppn", ppn); sale.addProperty("grandtotal", dpp + ppn)
}

private fun Company.close(sale: JsonObject, user: User) {
    require(sale.list("packages").isNotEmpty() || sale.list("products_selected").isNotEmpty(), "Transaksi belum memiliki paket atau product.")
    sale.addProperty("status", "CLOSE"); sale.addProperty("posisi", "CLOSE"); sale.addProperty("jam_tutup", now())
    val book = table("buku").firstOrNull { it.long("id_buku") == sale.long("id_buku") } ?: throw HttpError(422, "Buku pembayaran tidak ditemukan.")
    val account = table("account-transaksi").firstOrNull { it.long("id_account") == book.long("id_account") }
    val no = sale.str("no_penjualan")
    table("transaksi-buku") += toJson(mapOf(
        "id_jurnal" to newId(), "nojurnal" to "JP-$no", "source" to "PENJUALAN", "id_buku" to book.long("id_buku"),
        "id_penjualan" to sale.long("id_penjualan"), "jenis_transaksi" to "MASUK", "jumlah" to sale.num("grandtotal"),
        "tanggal" to now().take(10), "status" to "AKTIF", "nama_user" to user.username,
        "details" to listOf(mapOf("id_account" to book.long("id_account"), "nama_account" to (account?.str("nama_account") ?: book.str("nama_buku")),
            "keterangan" to "Penjualan $no", "debet" to sale.num("grandtotal"), "kredit" to 0.0))
    )).asJsonObject
    val out = sale.list("products_selected").map { it.long("id_product")!! to it.num("qty") } +
        sale.list("packages").flatMap { p -> table("paket").firstOrNull { it.long("id_paket") == p.long("id_paket") }?.list("products").orEmpty().map { it.long("id_product")!! to it.num("qty") } }
    for ((idProduct, qty) in out) {
        val product = table("product").firstOrNull { it.long("id_product") == idProduct } ?: continue
        if (product.str("inventory")?.lowercase() !in setOf("1", "true", "yes")) continue
        table("stock") += toJson(mapOf("id_stock" to newId(), "tanggal" to now(), "id_product" to idProduct, "source" to "PENJUALAN",
            "no_reff" to no, "keterangan" to "Penjualan $no", "qty_masuk" to 0.0, "qty_keluar" to qty)).asJsonObject
    }
}

val penjualanRoutes = listOf(
    route("GET", "api/penjualan/transaksi-room-status") { call ->
        val c = call.company
        val lokasi = call.query["lokasi"].orEmpty()
        val rooms = c.table("room").filter { active(it) && (lokasi.isBlank() || it.str("lokasi").equals(lokasi, true)) }
        if (call.query["posisi"].equals("CLOSE", true)) {
            val today = now().take(10)
            ok(c.table("penjualan").filter { it.str("status") == "CLOSE" && it.str("tanggal")!!.startsWith(today) }
                .filter { s -> lokasi.isBlank() || s.str("lokasi").equals(lokasi, true) }.reversed()
                .map { s -> boardRow(c.room(s.long("id_room")!!), s, "CLOSE") })
        } else {
            ok(rooms.map { boardRow(it, c.runningSale(it.long("id_room")!!), "OPEN") })
        }
    },
    route("POST", "api/penjualan/open-transaction") { call ->
        val c = call.company
        val room = c.room(call.query["id_room"]!!.toLong())
        val sale = c.runningSale(room.long("id_room")!!) ?: c.newSale(room)
        ok(mapOf("id_penjualan" to sale.long("id_penjualan"), "no_penjualan" to sale.str("no_penjualan"), "tanggal" to sale.str("tanggal"),
            "id_room" to room.long("id_room"), "lokasi" to room.str("lokasi"), "posisi" to "OPEN", "status" to sale.str("status")))
    },
    route("GET", "api/penjualan/input-data") { call ->
        val c = call.company
        val room = c.room(call.query["id_room"]!!.toLong())
        val sale = call.query["id_penjualan"]?.let { c.sale(it.toLong()) } ?: c.runningSale(room.long("id_room")!!)
        val busy = c.busyTherapists(sale?.long("id_penjualan"))
        ok(mapOf(
            "room" to mapOf("id_room" to room.long("id_room"), "nama_room" to room.str("nama_room"), "lokasi" to room.str("lokasi"), "type_room" to room.str("type_room")),
            "transaction" to sale?.let { s ->
                mapOf("id_penjualan" to s.long("id_penjualan"), "status" to s.str("status"), "no_penjualan" to s.str("no_penjualan"),
                    "nama_customer" to s.str("nama_customer"), "id_buku" to s.long("id_buku"), "diskon" to s.num("diskon"),
                    "diskon_persen" to s.num("diskon_persen"), "sudah_dicetak" to (s["sudah_dicetak"]?.asBoolean == true),
                    "last_cetak_total" to s.long("last_cetak_total")?.let { s.num("last_cetak_total") },
                    "jam_masuk" to s.str("tanggal"), "jam_keluar" to s.list("packages").mapNotNull { it.str("jam_keluar") }.maxOrNull(),
                    "invite" to s["invite"], "packages" to s["packages"], "products_selected" to s["products_selected"])
            },
            "no_penjualan" to sale?.str("no_penjualan"),
            "pakets" to c.table("paket").filter { active(it) }.map { p ->
                mapOf("id_paket" to p.long("id_paket"), "nama_paket" to p.str("nama_paket"), "durasi_jam" to p.num("durasi_jam"),
                    "prices" to c.prices(p, room.str("type_room")).map { mapOf("grade" to it.str("grade"), "harga_jual" to it.num("harga_jual"), "waktu" to it.str("waktu")) },
                    "products" to p.list("products").map { pp ->
                        mapOf("id_product" to pp.long("id_product"), "qty" to pp.num("qty"),
                            "nama_product" to (c.table("product").firstOrNull { it.long("id_product") == pp.long("id_product") }?.str("nama_product") ?: "-"))
                    })
            },
            "products" to c.table("product").filter { active(it) }.map { mapOf("id_product" to it.long("id_product"), "nama_product" to it.str("nama_product"),
                "kategori_product" to it.str("kategori_product"), "harga_jual" to it.num("harga_jual")) },
            "therapists" to c.table("therapist").filter { active(it, "status_therapist") }.map { mapOf("id_therapist" to it.long("id_therapist"),
                "nama_therapist" to it.str("nama_therapist"), "grade" to it.str("grade"), "ready" to (it.long("id_therapist") !in busy)) },
            "gro_users" to c.users.filter { it.role.contains("GRO", true) && it.status == "AKTIF" }.map { mapOf("id_user" to it.idUser, "username" to it.username) },
            "books" to c.table("buku").filter { active(it) }.map { mapOf("id_buku" to it.long("id_buku"), "nama_buku" to it.str("nama_buku"), "id_account" to it.long("id_account")) },
            "ppn" to (c.setting().long("PPN") ?: 0L).toDouble()
        ))
    },
    route("POST", "api/penjualan/input-transaksi") { call ->
        val c = call.company; val req = call.json
        val room = c.room(req.long("id_room")!!)
        val sale = req.long("id_penjualan")?.let { c.sale(it) } ?: c.runningSale(room.long("id_room")!!) ?: c.newSale(room)
        require(sale.str("status") == "AKTIF", "Transaksi sudah ditutup.")
        require(c.table("buku").any { it.long("id_buku") == req.long("id_buku") }, "Buku pembayaran tidak ditemukan.")
        val old = sale.list("packages").associateBy { it.long("id_penjualan_paket") }
        val busy = c.busyTherapists(sale.long("id_penjualan"))
        val packages = req.list("packages").map { line ->
            val paket = c.table("paket").firstOrNull { it.long("id_paket") == line.long("id_paket") } ?: throw HttpError(422, "Paket tidak ditemukan.")
            val therapist = c.therapist(line.long("id_therapist")!!)
            val before = old[line.long("id_penjualan_paket")]
            require(before?.long("id_therapist") == therapist.long("id_therapist") || therapist.long("id_therapist") !in busy,
                "Therapist ${therapist.str("nama_therapist")} sedang bertugas.")
            val grade = therapist.str("grade")
            val harga = if (before != null && before.str("grade") == grade) before.num("harga")
                else c.prices(paket, room.str("type_room")).firstOrNull { it.str("grade") == grade }?.num("harga_jual")
                    ?: throw HttpError(422, "Harga paket ${paket.str("nama_paket")} untuk grade $grade belum diatur.")
            val masuk = before?.str("jam_masuk") ?: now()
            val keluar = before?.str("jam_keluar") ?: LocalDateTime.parse(masuk, STAMP).plusMinutes((paket.num("durasi_jam") * 60).toLong()).format(STAMP)
            mapOf("id_penjualan_paket" to (before?.long("id_penjualan_paket") ?: c.newId()), "id_paket" to paket.long("id_paket"),
                "nama_paket" to paket.str("nama_paket"), "durasi_jam" to paket.num("durasi_jam"), "id_therapist" to therapist.long("id_therapist"),
                "nama_therapist" to therapist.str("nama_therapist"), "grade" to grade, "harga" to harga,
                "komisi" to (paket.list("komisi_therapist").firstOrNull { it.str("grade") == grade }?.num("komisi") ?: 0.0),
                "jam_masuk" to masuk, "jam_keluar" to keluar)
        }
        val oldProducts = sale.list("products_selected").associateBy { it.long("id_penjualan_product") }
        val products = req.list("products").map { line ->
            val product = c.table("product").firstOrNull { it.long("id_product") == line.long("id_product") } ?: throw HttpError(422, "Product tidak ditemukan.")
            require(line.num("qty") > 0, "Qty product harus lebih dari 0.")
            mapOf("id_penjualan_product" to (oldProducts[line.long("id_penjualan_product")]?.long("id_penjualan_product") ?: c.newId()),
                "id_product" to product.long("id_product"), "nama_product" to product.str("nama_product"),
                "harga" to (oldProducts[line.long("id_penjualan_product")]?.num("harga") ?: product.num("harga_jual")), "qty" to line.num("qty"),
                "komisi" to product.num("komisi_therapist") * line.num("qty"))
        }
        val invite = req.getAsJsonObject("invite")
        val s = c.setting()
        sale.addProperty("nama_customer", req.str("nama_customer")); sale.add("invite", invite)
        sale.addProperty("komisi_invite", when (invite?.str("jenis_invite")) {
            "THERAPIST" -> s.num("Komisi_Invite_Therapist"); "GRO" -> s.num("komisi_invite_GRO"); else -> 0.0 })
        sale.addProperty("id_buku", req.long("id_buku")); sale.addProperty("diskon", req.num("diskon")); sale.addProperty("diskon_persen", req.num("diskon_persen"))
        sale.add("packages", toJson(packages)); sale.add("products_selected", toJson(products)); sale.addProperty("nama_user", call.user.username)
        c.total(sale)
        if (req.str("action") == "CLOSE") c.close(sale, call.user)
        ok(mapOf("id_penjualan" to sale.long("id_penjualan"), "no_penjualan" to sale.str("no_penjualan"),
            "jam_keluar" to packages.mapNotNull { it["jam_keluar"] as String? }.maxOrNull()), "Transaksi berhasil disimpan.")
    },
    route("POST", "api/penjualan/record-print") { call ->
        val c = call.company
        val sale = c.sale(call.json.long("id_penjualan")!!)
        val versi = c.table("penjualan-cetak").count { it.long("id_penjualan") == sale.long("id_penjualan") } + 1
        val alasan = call.json.str("alasan_reprint")
        require(versi == 1 || !alasan.isNullOrBlank(), "Alasan reprint wajib diisi.")
        val record = mapOf("id_penjualan_cetak" to c.newId(), "id_penjualan" to sale.long("id_penjualan"), "no_penjualan" to sale.str("no_penjualan"),
            "versi" to versi, "total" to sale.num("grandtotal"), "alasan_reprint" to alasan, "tanggal_cetak" to now(), "nama_user" to call.user.username)
        c.table("penjualan-cetak") += toJson(record).asJsonObject
        sale.addProperty("sudah_dicetak", true); sale.addProperty("last_cetak_total", sale.num("grandtotal"))
        ok(record, "Cetak tercatat.")
    },
    route("POST", "api/penjualan/error-log") { call ->
        call.company.table("error-log") += call.json.deepCopy().apply { addProperty("created_at", now()) }
        ok(null, "Error tercatat.")
    },
)
