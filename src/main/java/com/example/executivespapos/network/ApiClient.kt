/*
 * Gives the whole app one configured HTTP stack for calling the backend. A single OkHttpClient,
 * with timeouts and a session-expiry interceptor, feeds a single Retrofit instance. Every API
 * property turns that instance into a typed interface proxy. All three layers are built lazily on
 * first use, in the order client, then Retrofit, then proxy, so no network setup happens until
 * some code reads an API property. Kotlin's default lazy is synchronized, so each value is created
 * once even when threads race on first access.
 */
package com.example.executivespapos.network

import com.example.executivespapos.BuildConfig
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiApi
import com.example.executivespapos.network.booking.BookingApi
import com.example.executivespapos.network.buku.BukuApi
import com.example.executivespapos.network.laporan.LaporanPenjualanApi
import com.example.executivespapos.network.laporanaccount.LaporanAccountApi
import com.example.executivespapos.network.laporanbuku.LaporanBukuApi
import com.example.executivespapos.network.laporanstock.LaporanStockApi
import com.example.executivespapos.network.paket.PaketApi
import com.example.executivespapos.network.penjualan.InputPenjualanApi
import com.example.executivespapos.network.penjualan.TransaksiPenjualanApi
import com.example.executivespapos.network.product.ProductApi
import com.example.executivespapos.network.room.RoomApi
import com.example.executivespapos.network.setting.SettingApi
import com.example.executivespapos.network.statustherapist.StatusTherapistApi
import com.example.executivespapos.network.stockopname.StockOpnameApi
import com.example.executivespapos.network.therapist.TherapistApi
import com.example.executivespapos.network.therapistprofile.TherapistProfileApi
import com.example.executivespapos.network.transaksibuku.TransaksiBukuApi

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Retrofit requires the base URL to end with "/"; relative endpoint paths are resolved against
     * it. It comes from the build's setting; the system property `api.base.url` points it at
     * another server of this machine.
     */
    val BASE_URL: String = System.getProperty("api.base.url") ?: BuildConfig.API_BASE_URL

    /**
     * Every proxy below shares this client, so its timeouts apply to all endpoints. A connection
     * has 15 seconds to open, and a read or write may stay silent for 30 seconds before the call
     * fails with a timeout exception.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            // Notifies the session manager when the server reports an expired session
            .addInterceptor(SessionExpiredInterceptor(SessionManager::notifySessionExpired))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * This is built on first use, so a BASE_URL that Retrofit rejects shows up as an exception on
     * the first read of any API property rather than at startup. The Gson converter maps JSON
     * response bodies onto the return types declared in the interfaces.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each property below follows the same pattern: Retrofit generates an implementation of the
     * interface once, and later reads return that cached proxy.
     */
    val settingApi: SettingApi by lazy {
        retrofit.create(SettingApi::class.java)
    }

    val apiService: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

    val therapistApi: TherapistApi by lazy {
        retrofit.create(TherapistApi::class.java)
    }

    val productApi: ProductApi by lazy {
        retrofit.create(ProductApi::class.java)
    }

    val paketApi: PaketApi by lazy {
        retrofit.create(PaketApi::class.java)
    }

    val accountTransaksiApi: AccountTransaksiApi by lazy {
        retrofit.create(AccountTransaksiApi::class.java)
    }

    val bukuApi: BukuApi by lazy {
        retrofit.create(BukuApi::class.java)
    }

    val roomApi: RoomApi by lazy {
        retrofit.create(RoomApi::class.java)
    }

    val statusTherapistApi: StatusTherapistApi by lazy {
        retrofit.create(StatusTherapistApi::class.java)
    }

    val therapistProfileApi: TherapistProfileApi by lazy {
        retrofit.create(TherapistProfileApi::class.java)
    }

    val stockOpnameApi: StockOpnameApi by lazy {
        retrofit.create(StockOpnameApi::class.java)
    }

    val transaksiPenjualanApi: TransaksiPenjualanApi by lazy {
        retrofit.create(TransaksiPenjualanApi::class.java)
    }

    val inputPenjualanApi: InputPenjualanApi by lazy {
        retrofit.create(InputPenjualanApi::class.java)
    }

    val laporanPenjualanApi: LaporanPenjualanApi by lazy {
        retrofit.create(LaporanPenjualanApi::class.java)
    }

    val laporanStockApi: LaporanStockApi by lazy {
        retrofit.create(LaporanStockApi::class.java)
    }

    val laporanAccountApi: LaporanAccountApi by lazy {
        retrofit.create(LaporanAccountApi::class.java)
    }

    val laporanBukuApi: LaporanBukuApi by lazy {
        retrofit.create(LaporanBukuApi::class.java)
    }

    val transaksiBukuApi: TransaksiBukuApi by lazy {
        retrofit.create(TransaksiBukuApi::class.java)
    }

    /**
     * Like the others, this proxy uses the shared client above, so booking calls also pass through
     * the session-expiry interceptor.
     */
    val bookingApi: BookingApi by lazy {
        retrofit.create(BookingApi::class.java)
    }
}
