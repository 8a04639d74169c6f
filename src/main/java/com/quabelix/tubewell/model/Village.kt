/*
 * Gson-mapped village record from the union-filtered village lookup: its id, name and code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class Village(
        @SerializedName("id")
        val id: Int,
        @SerializedName("village_name")
        val village_name: String,
        @SerializedName("village_code")
        val village_code: String
)
