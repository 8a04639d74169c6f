/*
 * Describes one tubewell record as a JSON-mapped object: Gson uses each @SerializedName to match
 * snake_case keys to the camelCase properties, both when a record is serialized and when a server
 * response is parsed. The constructor holds the submitted fields, and the body holds the
 * response-only values. Address parts, land type, ownership and water point type are carried as
 * integer codes, while depth, water-quality readings and dates stay as strings.
 */
package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

/**
 * Only the constructor parameters take part in the generated equals, hashCode, toString and copy,
 * so two records with the same submitted fields compare equal whatever id or status the server
 * later assigned.
 */
data class Tubewell(
    @SerializedName("creator")
    val creator: Int,

    @SerializedName("serial_number")
    val serialNumber: String,

    @SerializedName("caretaker_name")
    val caretakerName: String,

    @SerializedName("mobile_number")
    val  mobileNumber:String,

    @SerializedName("father_name")
    val fatherName: String,

    @SerializedName("nid_no")
    val nidNumber: String,

    @SerializedName("division")
    val addressDivision: Int,

    @SerializedName("district")
    val addressDistrict: Int,

    @SerializedName("upazila")
    val addressUpazila: Int,

    @SerializedName("union")
    val addressUnion: Int,

    @SerializedName("postoffice")
    val addressPostOffice: Int,

    @SerializedName("village")
    val village: Int,

    @SerializedName("gps_reading_latitude")
    val gpsReadingLatitude: Double,

    @SerializedName("gps_reading_longitude")
    val gpsReadingLongitude: Double,

    @SerializedName("arealand_type")
    val arealandType: Int,

    @SerializedName("ownership")
    val ownership: Int,

    @SerializedName("water_point_type")
    val waterPointType: Int,

    @SerializedName("water_point_depth")
    val waterPointDepth: String,

    @SerializedName("water_quality_iron")
    val waterQualityIron: String,

    @SerializedName("water_quality_arsenic")
    val waterQualityArsenic: String,

    @SerializedName("water_quality_chloride")
    val waterQualityChloride: String,

    @SerializedName("water_quality_ecoli")
    val waterQualityEcoli: String,

    @SerializedName("water_quality_manganese")
    val waterQualityManganese: String,
    @SerializedName("tubewell_image")
    val tubewellImage: String,

    @SerializedName("installation_date")
    val installationDate: String,
    @SerializedName("installation_year")
    val installationYear: Int,

    @SerializedName("platform_con_date")
    val platformConDate: String,
    @SerializedName("contractors_name")
    val contractorsName: String,
    @SerializedName("work_order_no")
    val workOrderNo: String,
    @SerializedName("work_order_date")
    val workOrderDate: String,

    @SerializedName("subasst_engineer_name")
    val subasstEngineerName: Int,

    @SerializedName("executive_engineer_name")
    val executiveEngineerName: String,

    @SerializedName("is_draft")
    val isDraft: Boolean,
) {
    // Filled in by the server response, not part of the submitted record
    @SerializedName("id")
    var id: Int? = null
        // The private setter stops callers from assigning the id, but Gson writes the backing
        // field directly by reflection, so parsing still fills it.
        private set

    @SerializedName("status_code")
    var statusCode: Int? = null
        private set

    @SerializedName("message")
    val message: String = ""
}
