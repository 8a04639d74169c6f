/*
 * Serves as both the login request body and the parsed login reply; the body properties such as
 * token sit outside data-class equals, hashCode and copy.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

data class User (
        @SerializedName("email")
        val email: String,
        @SerializedName("password")
        val password: String
) {
        @SerializedName("user_id")
        var userId: Int = 0
                private set

        @SerializedName("token")
        val token: String = ""

        @SerializedName("message")
        val message: String = ""
}
