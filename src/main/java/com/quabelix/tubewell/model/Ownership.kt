/*
 * Holds one ownership record that Gson maps from the JSON keys id, ownership_name and
 * ownership_code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class Ownership (
    @SerializedName("id")
    val id:Int,
    @SerializedName("ownership_name")
    val ownership_name:String,
    @SerializedName("ownership_code")
    val ownership_code:String
)
