package com.quabelix.tubewell.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://waterpoints.example/api/"
    /**
     * Built once on first use and shared. The base URL must end in '/' for Retrofit to accept it
     * and resolve the relative paths; the system property tubewell.baseUrl replaces BASE_URL.
     */
    val instance: ApiClient by lazy {
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("tubewell.baseUrl", BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return@lazy retrofit.create(ApiClient::class.java)
    }
}
