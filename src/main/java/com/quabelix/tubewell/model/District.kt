/*
 * Holds one district record that Gson maps from the JSON keys id, district and district_code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class District (
    @SerializedName("id")
    val id:Int,
    @SerializedName("district")
    val district:String,
    @SerializedName("district_code")
    val district_code:String
)
