/*
 * Declares the backend endpoints for Retrofit, which generates the implementation exposed as
 * RetrofitClient.instance. Lookups walk the address hierarchy of division, district, upazila,
 * union and village, with each child list filtered by its parent's id as a query parameter, while
 * the water point, ownership and area-land lists take no filter. The tubewell lists, logout,
 * create and update send a token in the Authorization header. Each method returns an unexecuted
 * Call that the caller must execute or enqueue, and the relative paths have no leading slash, so
 * the base URL's own path is kept.
 */
package com.quabelix.tubewell.retrofit

import com.quabelix.tubewell.model.AnotherTubewell
import com.quabelix.tubewell.model.AreaLand
import com.quabelix.tubewell.model.DefaultResponse
import com.quabelix.tubewell.model.District
import com.quabelix.tubewell.model.Division
import com.quabelix.tubewell.model.Ownership
import com.quabelix.tubewell.model.SuccessResponse
import com.quabelix.tubewell.model.Union
import com.quabelix.tubewell.model.Upazila
import com.quabelix.tubewell.model.User
import com.quabelix.tubewell.model.Village
import com.quabelix.tubewell.model.WaterPoint
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiClient {
    // get api
    @GET("division/")
    fun getDivisions(): Call<List<Division>>

    /**
     * Appends the chosen division's id as a query, e.g. division_id 3 requests
     * district/?division_id=3.
     */
    @GET("district/")
    fun getDistricts(@Query("division_id") division_id: Int): Call<List<District>>

    /**
     * One level down: a district id from the previous lookup selects its upazilas.
     */
    @GET("upazila/")
    fun getUpazilas(@Query("district_id") district_id: Int): Call<List<Upazila>>

    /**
     * Takes the id of an Upazila from getUpazilas to list that upazila's unions.
     */
    @GET("union/")
    fun getUnions(@Query("upazila_id") upazila_id: Int): Call<List<Union>>

    /**
     * Takes a union id to list its villages; the Village records carry the village_name and
     * village_code fields.
     */
    @GET("village/")
    fun getVillages(@Query("union_id") union_id: Int): Call<List<Village>>

    /**
     * Unfiltered list of water point types, mapped to WaterPoint.
     */
    @GET("waterpoint/")
    fun getWaterPoints(): Call<List<WaterPoint>>

    @GET("ownership/")
    fun getOwnerships(): Call<List<Ownership>>

    @GET("arealand/")
    fun getAreaLands(): Call<List<AreaLand>>

    /**
     * The header value is sent exactly as passed, so the token must already include whatever
     * prefix the server expects.
     */
    @GET("tubewell-list/")
    fun getWaterPointList(@Header("Authorization") token: String): Call<List<AnotherTubewell>>

    /**
     * Same header and response shape as getWaterPointList; only the path differs.
     */
    @GET("drafttubewell-list/")
    fun getWaterPointDraftList(@Header("Authorization") token: String): Call<List<AnotherTubewell>>

    // post api
    @POST("login/")
    fun postLoginDetails(@Body user: User): Call<User>

    /**
     * Login above posts a User through Gson, so the JSON body also carries user_id, token and
     * message alongside email and password, and the reply is parsed back into the same type.
     */
    @POST("logout/")
    fun postLogoutDetails(@Header("Authorization") token: String): Call<DefaultResponse>

    @Multipart @POST("v1/tubewell-create/")
    fun postTubewellDetails(@Header("Authorization") token: String,
                            @Part ("creator") creator: RequestBody,
                            @Part ("serial_number") serialNumber: RequestBody,
                            @Part ("caretaker_name") caretakerName: RequestBody,
                            @Part ("mobile_number") mobileNumber: RequestBody,
                            @Part ("father_name") fatherName: RequestBody,
                            @Part ("nid_no") nidNumber: RequestBody,
                            @Part ("division") addressDivision: RequestBody,
                            @Part ("district") addressDistrict: RequestBody,
                            @Part ("upazila") addressUpazila: RequestBody,
                            @Part ("union") addressUnion: RequestBody?,
                            @Part ("postoffice") addressPostOffice: RequestBody,
                            @Part ("village") village: RequestBody?,
                            @Part ("gps_reading_latitude") gpsReadingLatitude: RequestBody,
                            @Part ("gps_reading_longitude") gpsReadingLongitude: RequestBody,
                            @Part ("arealand_type") arealandType: RequestBody,
                            @Part ("ownership") ownership: RequestBody,
                            @Part ("water_point_type") waterPointType: RequestBody,
                            @Part ("water_point_depth") waterPointDepth: RequestBody,
                            @Part ("water_quality_iron") waterQualityIron: RequestBody,
                            @Part ("water_quality_arsenic") waterQualityArsenic: RequestBody,
                            @Part ("water_quality_chloride") waterQualityChloride: RequestBody,
                            @Part ("water_quality_ecoli") waterQualityEcoli: RequestBody,
                            @Part ("water_quality_manganese") waterQualityManganese: RequestBody,
                            @Part ("installation_date") installationDate: RequestBody,
                            @Part ("installation_year") installationYear: RequestBody,
                            @Part ("platform_con_date") platformConDate: RequestBody,
                            @Part ("contractors_name") contractorsName: RequestBody,
                            @Part ("work_order_no") workOrderNo: RequestBody,
                            @Part ("work_order_date") workOrderDate: RequestBody,
                            @Part ("subasst_engineer_name") subasstEngineerName: RequestBody,
                            @Part ("executive_engineer_name") executiveEngineerName: RequestBody,
                            @Part ("is_draft") isDraft: RequestBody,
                            @Part file: MultipartBody.Part): Call<SuccessResponse>


    /**
     * Sends the same fields as postTubewellDetails by PUT, with id filling the {id} path segment,
     * e.g. 42 gives v1/tubewell-update/42/. Retrofit rejects a null id with
     * IllegalArgumentException when it builds the request, so id must be present before calling.
     */
    @Multipart @PUT("v1/tubewell-update/{id}/")
    fun putTubewellUpdateDetails(@Header("Authorization") token: String,
                                 @Path("id") id: Int?,
                                 @Part ("creator") creator: RequestBody,
                                 @Part ("serial_number") serialNumber: RequestBody,
                                 @Part ("caretaker_name") caretakerName: RequestBody,
                                 @Part ("mobile_number") mobileNumber: RequestBody,
                                 @Part ("father_name") fatherName: RequestBody,
                                 @Part ("nid_no") nidNumber: RequestBody,
                                 @Part ("division") addressDivision: RequestBody,
                                 @Part ("district") addressDistrict: RequestBody,
                                 @Part ("upazila") addressUpazila: RequestBody,
                                 @Part ("union") addressUnion: RequestBody?,
                                 @Part ("postoffice") addressPostOffice: RequestBody,
                                 @Part ("village") village: RequestBody?,
                                 @Part ("gps_reading_latitude") gpsReadingLatitude: RequestBody,
                                 @Part ("gps_reading_longitude") gpsReadingLongitude: RequestBody,
                                 @Part ("arealand_type") arealandType: RequestBody,
                                 @Part ("ownership") ownership: RequestBody,
                                 @Part ("water_point_type") waterPointType: RequestBody,
                                 @Part ("water_point_depth") waterPointDepth: RequestBody,
                                 @Part ("water_quality_iron") waterQualityIron: RequestBody,
                                 @Part ("water_quality_arsenic") waterQualityArsenic: RequestBody,
                                 @Part ("water_quality_chloride") waterQualityChloride: RequestBody,
                                 @Part ("water_quality_ecoli") waterQualityEcoli: RequestBody,
                                 @Part ("water_quality_manganese") waterQualityManganese: RequestBody,
                                 @Part ("installation_date") installationDate: RequestBody,
                                 @Part ("installation_year") installationYear: RequestBody,
                                 @Part ("platform_con_date") platformConDate: RequestBody,
                                 @Part ("contractors_name") contractorsName: RequestBody,
                                 @Part ("work_order_no") workOrderNo: RequestBody,
                                 @Part ("work_order_date") workOrderDate: RequestBody,
                                 @Part ("subasst_engineer_name") subasstEngineerName: RequestBody,
                                 @Part ("executive_engineer_name") executiveEngineerName: RequestBody,
                                 @Part ("is_draft") isDraft: RequestBody,
                                 @Part file: MultipartBody.Part): Call<SuccessResponse>
}
