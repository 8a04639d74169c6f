package com.quabelix.tubewell.model

import com.google.gson.annotations.SerializedName

data class AnotherTubewell (

    @SerializedName("creator")
    val creator: Int,

    @SerializedName("serial_number")
    val serialNumber: String,

    // name of the tubewell caretaker
    @SerializedName("caretaker_name")
    val caretakerName: String,

    // mobile number of the caretaker
    @SerializedName("mobile_number")
    val mobileNumber: String,

    // name of the father or husband of the caretaker
    @SerializedName("father_name")
    val fatherName: String,

    // national ID number of the caretaker
    @SerializedName("nid_no")
    val nidNumber: String,

    // address division code
    @SerializedName("address_division")
    val addressDivision: Int,

    @SerializedName("address_district")
    val addressDistrict: Int,

    @SerializedName("address_upazila")
    val addressUpazila: Int,

    @SerializedName("address_union")
    val addressUnion: Int,

    // post office of the union
    @SerializedName("address_postoffice")
    val addressPostOffice: Int,

    // village the installation took place in
    @SerializedName("address_village")
    val village: Int,

    // GPS latitude reading
    @SerializedName("gps_reading_latitude")
    val gpsReadingLatitude: String,

    // GPS longitude reading
    @SerializedName("gps_reading_longitude")
    val gpsReadingLongitude: String,

    // type of area the tubewell has been installed in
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

    // tubewell image
    @SerializedName("tubewell_image")
    val tubewellImage: String,

    // installation date
    @SerializedName("installation_date")
    val installationDate: String,

    // year of the installation date
    @SerializedName("installation_year")
    val installationYear: Int,

    // platform construction date
    @SerializedName("platform_con_date")
    val platformConDate: String,

    // contractor's name
    @SerializedName("contractors_name")
    val contractorsName: String,

    // work order number
    @SerializedName("work_order_no")
    val workOrderNo: String,

    // work order date
    @SerializedName("work_order_date")
    val workOrderDate: String,

    // sub-assistant engineer
    @SerializedName("subasst_engineer_name")
    val subasstEngineerName: Int,

    // name of the executive engineer
    @SerializedName("executive_engineer_name")
    val executiveEngineerName: String,

    // marks the record as a draft
    @SerializedName("is_draft")
    val isDraft: Boolean) {

    // Properties declared in the body are left out of equality and copy(), so a copied record gets
    // these back at their initial values. The private setters mean only this class or Gson's
    // reflective field writes can change them.
    @SerializedName("go_code")
    var geoCode: String? = null
        private set

    // record identifier
    @SerializedName("id")
    var id: Int? = null
        private set

    // whether the record is published
    @SerializedName("published")
    var published : Boolean = false
        private set

    @SerializedName("status_code")
    var statusCode: Int? = null
        private set

    // Gson assigns fields by reflection, so a val here still takes its value from the response.
    // With no no-argument constructor, Gson skips the constructor, so these initial values hold
    // only for objects built in Kotlin.
    @SerializedName("message")
    val message: String = ""

    @SerializedName("approve_site_list")
    val approveSiteList: String = ""

    // material test report
    @SerializedName("metarial_test_report")
    val materialTestReport: String = ""

    @SerializedName("bovelog_union")
    val bovelogUnion: String = ""

    @SerializedName("uploaded_at")
    val uploadedAt: String = ""

    @SerializedName("post_time")
    val postTime: String = ""
}
