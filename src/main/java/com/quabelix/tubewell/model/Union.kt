/*
 * Maps one union entry from JSON, pairing its integer id with a name and a string code.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class Union(
    @SerializedName("id")
    val  id: Int,
    @SerializedName("union")
    val union: String,

    @SerializedName("union_code")
    val union_code: String,

)
