/*
 * Shows a read-only summary of one water point. Plain values arrive as Intent extras and are
 * copied into fields, then into TextViews. Location levels and type categories arrive only as
 * numeric ids, which are turned into names by Retrofit lookups. onCreate fixes the call order:
 * views are bound first, then the toolbar is installed, the extras are read, and only then are the
 * views filled and the eight lookups enqueued. Each lookup runs on its own, replaces one list
 * field with the server's list and writes the matching name into one TextView, so the order in
 * which responses arrive does not matter.
 */
package com.quabelix.tubewell.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.quabelix.tubewell.R
import com.quabelix.tubewell.model.AreaLand
import com.quabelix.tubewell.model.District
import com.quabelix.tubewell.model.Division
import com.quabelix.tubewell.model.Ownership
import com.quabelix.tubewell.model.Union
import com.quabelix.tubewell.model.Upazila
import com.quabelix.tubewell.model.Village
import com.quabelix.tubewell.model.WaterPoint
import com.quabelix.tubewell.other.Utility
import com.quabelix.tubewell.retrofit.RetrofitClient

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each lookup callback writes to one TextView and one list field of its own, so no two callbacks
 * touch the same state. The views are lateinit, so reading any of them before initialization runs
 * throws UninitializedPropertyAccessException.
 */
class FinalWaterPointDetailsActivity : AppCompatActivity() {

    //View Initialization
    private lateinit var installationYearTv: TextView
    private lateinit var geoCodeTv: TextView
    private lateinit var serialNumberTv: TextView
    private lateinit var caretakerNameTv: TextView
    private lateinit var mobileNumberTv: TextView
    private lateinit var fatherNameTv: TextView
    private lateinit var nidNumberTv: TextView
    private lateinit var divisionTv: TextView
    private lateinit var districtTv: TextView
    private lateinit var upazilaTv: TextView
    private lateinit var unionTv : TextView
    private lateinit var villageTv : TextView
    private lateinit var latitudeTv: TextView
    private lateinit var longitudeTv : TextView
    private lateinit var areaLandTypeTv : TextView
    private lateinit var ownershipTypeTv : TextView
    private lateinit var waterPointTypeTv : TextView
    private lateinit var waterPointDepthTv : TextView
    private lateinit var ironValueTv : TextView
    private lateinit var arsenicValueTv : TextView
    private lateinit var chlorideValueTv : TextView
    private lateinit var eColiValueTv : TextView
    private lateinit var manganeseValueTv : TextView
    private lateinit var installationDateTv : TextView
    private lateinit var platformConstructionDateTv : TextView
    private lateinit var contractorNameTv : TextView
    private lateinit var workOrderNoTv : TextView
    private lateinit var workOrderDateTv : TextView
    private lateinit var executiveEngineerNameTv : TextView
    /**
     * Target of the Picasso load in setIntentValue; it shows the placeholder drawable while the
     * photo is being fetched.
     */
    private lateinit var tubewellIv: ImageView

    //Array List Initialization
    private var divisionList = ArrayList<Division>()
    /**
     * The lists start empty and are each replaced wholesale by a response body rather than
     * appended to. They are read only inside the callback that filled them, so each holds just the
     * last list the server sent.
     */
    private var districtList = ArrayList<District>()
    private var upazilaList = ArrayList<Upazila>()
    private var unionList = ArrayList<Union>()
    private var villageList = ArrayList<Village>()
    private var areaLandTypeList = ArrayList<AreaLand>()
    private var ownershipTypeList = ArrayList<Ownership>()
    private var waterPointTypeList = ArrayList<WaterPoint>()

    //Variable Initialization
    private var installationYear : Int? = null
    /**
     * These start as empty strings, but getStringExtra returns null for a missing key, so after
     * getIntentValue any of them may be null.
     */
    private var geoCode : String? = ""
    private var serialNumber : String? = ""
    private var caretakerName : String? = ""
    private var mobileNumber : String? = ""
    private var fatherName : String? = ""
    private var nidNumber : String? = ""
    /**
     * Declared nullable and start as null. However, getIntExtra always returns an Int (its
     * fallback here is 0), so after getIntentValue these hold non-null values and the !!
     * conversions in setIntentValue do not throw.
     */
    private var divisionId: Int? = null
    private var districtId: Int? = null
    private var upazilaId: Int? = null
    private var unionId: Int? = null
    private var villageId: Int? = null
    private var latitude : String? = ""
    private var longitude : String? = ""
    private var areaLandTypeId : Int? = null
    private var ownershipTypeId : Int? = null
    private var waterPointTypeId : Int? = null
    private var waterPointDepth : String? = ""
    private var ironValue : String? = ""
    private var arsenicValue : String? = ""
    private var chlorideValue : String? = ""
    private var eColiValue : String? = ""
    private var manganeseValue : String? = ""
    private var installationDate : String? = ""
    private var platformConstructionDate : String? = ""
    private var contractorName : String? = ""
    private var workOrderNo : String? = ""
    private var workOrderDate : String? = ""
    private var executiveEngineerName : String? = ""
    /**
     * Used only as the Picasso source URL.
     */
    private var tubewellImageUrl : String? = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final_water_point_details)
        // initialization must run before setIntentValue, which writes into the lateinit views.
        // setCustomToolbar needs setContentView first because it looks up the toolbar in the
        // inflated layout.
        initialization()
        setCustomToolbar()

        // getIntentValue has to come before setIntentValue. Otherwise the views would show the
        // field defaults, and the !! conversions of the ids would throw on their null starting
        // values.
        getIntentValue()
        setIntentValue()



    }

    /**
     * Copies every extra into a field without validation. The keys must match the ones put into
     * the Intent by whoever starts this activity, since an unknown key quietly yields null for
     * strings or 0 for ints.
     */
    private fun getIntentValue() {
        installationYear = intent.getIntExtra("installationYear", 0)
        geoCode = intent.getStringExtra("geoCode")
        serialNumber = intent.getStringExtra("serialNumber")
        caretakerName = intent.getStringExtra("caretakerName")
        mobileNumber = intent.getStringExtra("mobileNumber")
        fatherName = intent.getStringExtra("fatherName")
        nidNumber = intent.getStringExtra("nidNumber")
        // The id keys have no Id suffix ("division", not "divisionId"). A missing id becomes 0,
        // which the lookups then search for like any other id.
        divisionId = intent.getIntExtra("division", 0)
        districtId = intent.getIntExtra("district", 0)
        upazilaId = intent.getIntExtra("upazila", 0)
        unionId = intent.getIntExtra("union", 0)
        villageId = intent.getIntExtra("village", 0)
        latitude = intent.getStringExtra("latitude")
        longitude = intent.getStringExtra("longitude")
        areaLandTypeId = intent.getIntExtra("areaLandType", 0)
        ownershipTypeId = intent.getIntExtra("ownershipType", 0)
        waterPointTypeId = intent.getIntExtra("waterPointType", 0)
        waterPointDepth = intent.getStringExtra("waterPointDepth")
        ironValue = intent.getStringExtra("ironValue")
        arsenicValue = intent.getStringExtra("arsenicValue")
        chlorideValue = intent.getStringExtra("chlorideValue")
        eColiValue = intent.getStringExtra("eColiValue")
        manganeseValue = intent.getStringExtra("manganeseValue")
        installationDate = intent.getStringExtra("installationDate")
        platformConstructionDate = intent.getStringExtra("platformConstructionDate")
        contractorName = intent.getStringExtra("contractorName")
        workOrderNo = intent.getStringExtra("workOrderNo")
        workOrderDate = intent.getStringExtra("workOrderDate")
        executiveEngineerName = intent.getStringExtra("executiveEngineerName")
        tubewellImageUrl = intent.getStringExtra("tubewellImageUrl")

    }

    @SuppressLint("SetTextI18n")
    private fun setIntentValue() {

        // installationYear is never null at this point, so a missing year shows as "0".
        installationYearTv.text = installationYear.toString()
        geoCodeTv.text = geoCode
        serialNumberTv.text = serialNumber
        caretakerNameTv.text = caretakerName
        mobileNumberTv.text = mobileNumber
        fatherNameTv.text = fatherName
        nidNumberTv.text = nidNumber
        // The five location lookups each take a parent id and the id to display, forming the chain
        // division, district, upazila, union, village. All five are enqueued at once and none
        // waits for its parent's response, because every parent id is already known from the
        // Intent.
        fetchDivisions(divisionId!!)
        fetchDistricts(divisionId!!, districtId!!)
        fetchUpazilas(districtId!!, upazilaId!!)
        fetchUnions(upazilaId!!, unionId!!)
        fetchVillages(unionId!!, villageId!!)
        // Unlike the direct assignments above, toString on a null String? produces the text
        // "null". A missing latitude or longitude therefore displays that word instead of leaving
        // the view blank.
        latitudeTv.text = latitude.toString()
        longitudeTv.text = longitude.toString()
        // These three categories are fetched as complete lists with no parent filter; only the id
        // decides which name is shown.
        fetchAreaLandTypes(areaLandTypeId!!)
        fetchOwnershipTypes(ownershipTypeId!!)
        fetchWaterPointTypes(waterPointTypeId!!)
        waterPointDepthTv.text = waterPointDepth
        ironValueTv.text = ironValue
        arsenicValueTv.text = arsenicValue
        chlorideValueTv.text = chlorideValue
        eColiValueTv.text = eColiValue
        manganeseValueTv.text = manganeseValue
        // The three date strings pass through Utility.dateFormatDMY before display, while the
        // other strings are shown exactly as received.
        installationDateTv.text = Utility.dateFormatDMY(installationDate)
        platformConstructionDateTv.text = Utility.dateFormatDMY(platformConstructionDate)
        contractorNameTv.text = contractorName
        workOrderNoTv.text = workOrderNo
        workOrderDateTv.text = Utility.dateFormatDMY(workOrderDate)
        executiveEngineerNameTv.text = executiveEngineerName

        // Both NO_CACHE policies make Picasso skip its memory and disk caches for this request. A
        // photo replaced on the server under the same URL is therefore fetched again rather than
        // served from a cache.
        Picasso.get().load(tubewellImageUrl)
            .placeholder(R.drawable.not_found_image_icon)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(tubewellIv)

    }

    /**
     * Fetches every division and shows the name of the one whose id equals divisionId. Retrofit on
     * Android delivers enqueue callbacks on the main thread, which is why the callback can set
     * divisionTv directly.
     */
    private fun fetchDivisions(divisionId: Int) {
        val call = RetrofitClient.instance.getDivisions()
        call.enqueue(object : Callback<List<Division>> {
            override fun onResponse(call: Call<List<Division>>, response: Response<List<Division>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        divisionList = response.body() as ArrayList<Division>

                        // The loop does not stop at a match. With ids [1, 3, 3] and divisionId 3,
                        // the later entry with id 3 sets the final text. With no match, for
                        // example id 0 from a missing extra, divisionTv keeps whatever text the
                        // layout gave it.
                        for (division in divisionList) {
                            if (division.id == divisionId) {
                                divisionTv.text = division.division
                            }
                        }
                    }
                } else {
                    // A non-successful HTTP reply shows the raw error body as a toast and leaves
                    // divisionTv unchanged.
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            // Called when the request could not complete or its body could not be converted. Only
            // the exception message is shown and the call is not retried.
            override fun onFailure(call: Call<List<Division>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Asks the server only for districts under divisionId, then matches districtId in that list
     * the same way fetchDivisions does. If districtId is not in the returned list, no name is
     * shown.
     */
    private fun fetchDistricts(divisionId: Int, districtId: Int) {
        val call = RetrofitClient.instance.getDistricts(divisionId)
        call.enqueue(object : Callback<List<District>> {
            override fun onResponse(call: Call<List<District>>, response: Response<List<District>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        districtList = response.body() as ArrayList<District>

                        for (district in districtList) {
                            if (district.id == districtId) {
                                districtTv.text = district.district
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<District>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Same pattern one level down: the list is limited by districtId and upazilaId picks the name.
     * This callback is the only writer of upazilaTv.
     */
    private fun fetchUpazilas(districtId: Int, upazilaId: Int) {
        val call = RetrofitClient.instance.getUpazilas(districtId)
        call.enqueue(object : Callback<List<Upazila>> {
            override fun onResponse(call: Call<List<Upazila>>, response: Response<List<Upazila>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        upazilaList = response.body() as ArrayList<Upazila>

                        for (upazila in upazilaList) {
                            if (upazila.id == upazilaId) {
                                upazilaTv.text = upazila.upazila
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<Upazila>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Unions are requested for upazilaId and matched on unionId, with the same success, error-body
     * and failure handling as the other lookups.
     */
    private fun fetchUnions(upazilaId: Int, unionId: Int) {
        val call = RetrofitClient.instance.getUnions(upazilaId)
        call.enqueue(object : Callback<List<Union>> {
            override fun onResponse(call: Call<List<Union>>, response: Response<List<Union>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        unionList = response.body() as ArrayList<Union>

                        for (union in unionList) {
                            if (union.id == unionId) {
                                unionTv.text = union.union
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<Union>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Villages are requested per unionId, and the displayed text comes from the village_name
     * property.
     */
    private fun fetchVillages(unionId: Int, villageId: Int) {
        val call = RetrofitClient.instance.getVillages(unionId)
        call.enqueue(object : Callback<List<Village>> {
            override fun onResponse(call: Call<List<Village>>, response: Response<List<Village>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        villageList = response.body() as ArrayList<Village>

                        for (village in villageList) {
                            if (village.id == villageId) {
                                villageTv.text = village.village_name
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<Village>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Area land types are fetched unfiltered and matched on areaLandTypeId, showing arealand_name
     * for the matching entry.
     */
    private fun fetchAreaLandTypes(areaLandTypeId : Int) {
        val call = RetrofitClient.instance.getAreaLands()
        call.enqueue(object : Callback<List<AreaLand>> {
            override fun onResponse(call: Call<List<AreaLand>>, response: Response<List<AreaLand>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        areaLandTypeList = response.body() as ArrayList<AreaLand>

                        for (land in areaLandTypeList) {
                            if (land.id == areaLandTypeId) {
                                areaLandTypeTv.text = land.arealand_name
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<AreaLand>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Same unfiltered lookup for ownership types, showing ownership_name for the entry whose id
     * matches ownershipTypeId.
     */
    private fun fetchOwnershipTypes(ownershipTypeId : Int) {
        val call = RetrofitClient.instance.getOwnerships()
        call.enqueue(object : Callback<List<Ownership>> {
            override fun onResponse(call: Call<List<Ownership>>, response: Response<List<Ownership>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        ownershipTypeList = response.body() as ArrayList<Ownership>

                        for (ownership in ownershipTypeList) {
                            if (ownership.id == ownershipTypeId) {
                                ownershipTypeTv.text = ownership.ownership_name
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<Ownership>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }

    /**
     * Last of the eight lookups: water point types, unfiltered, showing waterpoint_name for the
     * entry whose id matches waterPointTypeId.
     */
    private fun fetchWaterPointTypes(waterPointTypeId : Int) {
        val call = RetrofitClient.instance.getWaterPoints()
        call.enqueue(object : Callback<List<WaterPoint>> {
            override fun onResponse(call: Call<List<WaterPoint>>, response: Response<List<WaterPoint>>) {

                if (response.isSuccessful) {

                    if (response.body() != null) {
                        waterPointTypeList = response.body() as ArrayList<WaterPoint>

                        for (point in waterPointTypeList) {
                            if (point.id == waterPointTypeId) {
                                waterPointTypeTv.text = point.waterpoint_name
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@FinalWaterPointDetailsActivity, response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<List<WaterPoint>>, t: Throwable) {
                Toast.makeText(this@FinalWaterPointDetailsActivity, t.message, Toast.LENGTH_SHORT).show()


            }

        })
    }



    /**
     * Binds every view from activity_final_water_point_details. It must run after setContentView,
     * since findViewById searches the inflated layout, and before any view is written.
     */
    private fun initialization() {
        installationYearTv = findViewById(R.id.installationYearTvId)
        geoCodeTv = findViewById(R.id.geoCodeTvId)
        serialNumberTv = findViewById(R.id.serialNumberTvId)
        caretakerNameTv = findViewById(R.id.caretakerNameTvId)
        mobileNumberTv = findViewById(R.id.mobileNumberTvId)
        fatherNameTv = findViewById(R.id.fatherNameTvId)
        nidNumberTv = findViewById(R.id.nidNumberTvId)
        divisionTv = findViewById(R.id.divisionTvId)
        districtTv = findViewById(R.id.districtTvId)
        upazilaTv = findViewById(R.id.upazilaTvId)
        unionTv = findViewById(R.id.unionTvId)
        villageTv = findViewById(R.id.villageTvId)
        latitudeTv = findViewById(R.id.latitudeTvId)
        longitudeTv = findViewById(R.id.longitudeTvId)
        areaLandTypeTv = findViewById(R.id.areaLandTypeTvId)
        ownershipTypeTv = findViewById(R.id.ownershipTypeTvId)
        waterPointTypeTv = findViewById(R.id.waterPointTypeTvId)
        waterPointDepthTv = findViewById(R.id.waterPointDepthTvId)
        ironValueTv = findViewById(R.id.ironValueTvId)
        arsenicValueTv = findViewById(R.id.arsenicValueTvId)
        chlorideValueTv = findViewById(R.id.chlorideValueTvId)
        eColiValueTv = findViewById(R.id.eColiValueTvId)
        manganeseValueTv = findViewById(R.id.manganeseValueTvId)
        installationDateTv = findViewById(R.id.installationDateTvId)
        platformConstructionDateTv = findViewById(R.id.platformConstructionDateTvId)
        contractorNameTv = findViewById(R.id.contractorNameTvId)
        workOrderNoTv = findViewById(R.id.workOrderNoTvId)
        workOrderDateTv = findViewById(R.id.workOrderDateTvId)
        executiveEngineerNameTv = findViewById(R.id.executiveEngineerNameTvId)
        tubewellIv = findViewById(R.id.tubewellIvId)
    }

    /**
     * The toolbar from the layout becomes the action bar. Enabling home-as-up shows the back
     * arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
     */
    private fun setCustomToolbar() {
        setSupportActionBar(findViewById(R.id.toolbarId))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returning true for home marks the tap as handled; every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //This is used for custom toolbar back button
        return when (item.itemId) {
            android.R.id.home -> {
                // Routes the tap through the back dispatcher, so any registered back callbacks get
                // the event before the default back behaviour applies.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
