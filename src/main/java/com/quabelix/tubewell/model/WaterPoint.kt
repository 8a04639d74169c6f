/*
 * Gson-mapped water point type from the unfiltered waterpoint lookup: its id, name and code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class WaterPoint(
        @SerializedName("id")
        val id: Int,
        @SerializedName("waterpoint_name")
        val waterpoint_name: String,
        @SerializedName("waterpoint_code")
        val waterpoint_code: String
)
