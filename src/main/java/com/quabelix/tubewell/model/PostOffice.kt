/*
 * Holds one post-office record that Gson maps from the JSON keys id, postoffice and
 * postoffice_code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class PostOffice (
    @SerializedName("id")
    val id:Int,
    @SerializedName("postoffice")
    val postoffice:String,
    @SerializedName("postoffice_code")
    val postoffice_code:String
)
