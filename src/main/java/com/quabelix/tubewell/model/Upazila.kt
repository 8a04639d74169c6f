/*
 * Gson-mapped upazila record from the district-filtered upazila lookup: its id, name and code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class Upazila(
        @SerializedName("id")
        val id: Int,
        @SerializedName("upazila")
        val upazila: String,
        @SerializedName("upazila_code")
        val upazila_code: String
)
