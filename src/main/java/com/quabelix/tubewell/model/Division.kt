/*
 * Holds one division record that Gson maps from the JSON keys id, division and division_code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class Division (
    @SerializedName("id")
    val id:Int,
    @SerializedName("division")
    val division:String,
    @SerializedName("division_code")
    val division_code:String
)
