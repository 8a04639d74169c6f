/*
 * Reads a status code and a message from a JSON response through Gson.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

class SuccessResponse {

    /**
     * Gson writes these read-only fields by reflection, and a key missing from the JSON leaves the
     * field at its initial value.
     */
    @SerializedName("status_code")
    val statusCode: Int = 0


    @SerializedName("message")
    val message: String = ""

}
