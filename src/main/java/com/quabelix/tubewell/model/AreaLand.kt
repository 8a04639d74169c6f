/*
 * Holds one area-land record that Gson fills from the JSON keys id, arealand_name and
 * arealand_code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class AreaLand (
    @SerializedName("id")
    val id:Int,
    @SerializedName("arealand_name")
    val arealand_name:String,
    @SerializedName("arealand_code")
    val arealand_code:String
)
