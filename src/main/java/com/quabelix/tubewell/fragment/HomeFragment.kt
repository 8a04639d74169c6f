/*
 * Drives the water point form. It loads the top address level and three type lists from the server
 * into spinners, takes a GPS reading, dates and a photo from the user, and sends everything as one
 * multipart request. onCreateView fixes the order: views, stored login values, the toolbar, draft
 * values, listeners, then the first fetches. The item-selected listeners share this fragment's id
 * fields and name maps, and the public fetch methods load each lower address level for a picked
 * parent id. A send creates a new record, or updates the draft under its id when a draft is being
 * edited, and then switches the dashboard to the post tab.
 */
package com.quabelix.tubewell.fragment

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.quabelix.tubewell.R
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.model.SuccessResponse
import com.quabelix.tubewell.other.Utility
import com.quabelix.tubewell.retrofit.RetrofitClient

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Calendar

class HomeFragment : Fragment() {

    /**
     * Inflated in onCreateView; every view field below is looked up inside it.
     */
    private lateinit var parentView: View
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitleTv: TextView

    /**
     * The address spinners run from the top level down, followed by the three type spinners.
     */
    private lateinit var divisionSpinner: Spinner
    private lateinit var districtSpinner: Spinner
    private lateinit var upazilaSpinner: Spinner
    private lateinit var unionSpinner: Spinner
    private lateinit var villageSpinner: Spinner
    private lateinit var areaLandTypeSpinner: Spinner
    private lateinit var ownershipTypeSpinner: Spinner
    private lateinit var waterPointTypeSpinner: Spinner

    /**
     * Free-text fields: each one is sent as its own text part with the typed content, and submit
     * checks none of them.
     */
    private lateinit var serialNumberEt: EditText
    private lateinit var caretakerNameEt: EditText
    private lateinit var mobileNumberEt: EditText
    private lateinit var fatherNameEt: EditText
    private lateinit var nidNumberEt: EditText
    private lateinit var postOfficeEt: EditText
    private lateinit var waterPointDepthEt: EditText
    private lateinit var ironEt: EditText
    private lateinit var arsenicEt: EditText
    private lateinit var chlorideEt: EditText
    private lateinit var eColiEt: EditText
    private lateinit var manganeseEt: EditText
    private lateinit var contractorNameEt: EditText
    private lateinit var workOrderNoEt: EditText
    private lateinit var executiveEngineerNameEt: EditText

    /**
     * Filled either by a GPS reading or from the draft's extras. Their text is sent as is, so a
     * form without a reading sends empty coordinates.
     */
    private lateinit var latitudeTv: TextView
    private lateinit var longitudeTv: TextView
    private lateinit var gpsReadingBtn: MaterialButton

    /**
     * These hold dates in display form; datePart converts them back before sending, and an
     * untouched field is sent empty.
     */
    private lateinit var installationDateTv: TextView
    private lateinit var platformConstructionDateTv: TextView
    private lateinit var workOrderDateTv: TextView

    /**
     * tubewellImageView only previews the photo; the upload itself comes from tubewellImagePart.
     */
    private lateinit var tubewellImageView: ImageView
    private lateinit var selectPhotoBtn: MaterialButton
    private lateinit var submitBtn: MaterialButton
    private lateinit var saveAsDraftBtn: MaterialButton

    /**
     * Read and written by the ItemSelectedListeners: each map is name -> id of the list its spinner
     * shows, and each id is the entry picked there (null until one is picked).
     */
    var divisionId: Int? = null
    var divisionNameIdList = HashMap<String, Int>()
    var districtId: Int? = null
    var districtNameIdList = HashMap<String, Int>()
    var addressUpazilaId: Int? = null
    var addressUpazilaNameIdList = HashMap<String, Int>()
    var addressUnionId: Int? = null
    var addressUnionNameIdList = HashMap<String, Int>()
    var addressVillageId: Int? = null
    var addressVillageNameIdList = HashMap<String, Int>()
    var areaLandTypeId: Int? = null
    var areaLandTypeNameIdList = HashMap<String, Int>()
    var ownershipTypeId: Int? = null
    var ownershipTypeNameIdList = HashMap<String, Int>()
    var waterPointTypeId: Int? = null
    var waterPointTypeNameIdList = HashMap<String, Int>()

    /**
     * The draft's address ids, selected when their lists arrive. A listener clears its level's id
     * once an entry is picked, so later picks are the user's own.
     */
    var intentDistrictId: Int? = null
    var intentUpazilaId: Int? = null
    var intentUnionId: Int? = null
    var intentVillageId: Int? = null

    /**
     * Only setDraftValues sets these and only fillSpinner reads them. Nothing clears them, so each
     * refill of these lists selects the draft's entry again.
     */
    private var intentDivisionId: Int? = null
    private var intentAreaLandTypeId: Int? = null
    private var intentOwnershipTypeId: Int? = null
    private var intentWaterPointTypeId: Int? = null

    /**
     * Read from the "loginInfo" preferences. token stays empty and userId stays 0 when nothing is
     * stored or the fragment has no activity yet.
     */
    private var token = ""
    private var userId = 0
    /**
     * isDraft comes from the host activity in initialization; draftId comes only from the extras
     * and stays 0 for a new record.
     */
    private var isDraft = false
    private var draftId = 0
    /**
     * Built only from a photo picked in onActivityResult; submit refuses to send while it is null.
     */
    private var tubewellImagePart: MultipartBody.Part? = null

    companion object {
        /**
         * Request codes for the photo picker and for the location permission request.
         */
        private const val requestCodeForImage = 101
        private const val requestCodeForLocationPermission = 102
    }

    /**
     * initialization reads isDraft, which the toolbar title and the draft values depend on; the
     * draft's ids must be set before the lists are fetched so the spinners can select them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        parentView = inflater.inflate(R.layout.fragment_home, container, false)
        initialization(parentView)
        getSharedPrefValue()
        setCustomToolbar()
        setDraftValues()
        setSpinnerListeners()
        // Only the top address level and the three type lists are fetched here; each lower level
        // waits until a parent id is known.
        fetchDivisions()
        fetchTypes()
        onClick()

        return parentView
    }

    /**
     * Reads the values LoginActivity stored; with no activity attached, both fields keep their
     * defaults.
     */
    private fun getSharedPrefValue() {
        if (activity != null) {
            val sharedPref = Utility.customSharedPref(activity!!, "loginInfo")
            token = sharedPref.getString("token", "")!!
            userId = sharedPref.getInt("userId", 0)
        }
    }

    private fun setCustomToolbar() {
        // Setting the toolbar as the support action bar puts it in place of the activity's bar
        // while this form is shown; the title differs between editing a draft and a new record.
        if (activity != null) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            toolbarTitleTv.text = activity!!.getText(if (isDraft) R.string.home_edit_draft_text else R.string.home_new_water_point_text)
        }
    }

    /**
     * Fills the form from the extras DraftWaterPointAdapter opens the dashboard with.
     */
    private fun setDraftValues() {
        // For a new record the intent ids stay null, so no spinner preselects anything and all
        // fields start empty.
        if (!isDraft || activity == null) {
            return
        }
        val intent = activity!!.intent
        // getIntExtra gives 0 for a missing key, so a draft without some level leaves that intent
        // id at 0 rather than null.
        draftId = intent.getIntExtra("id", 0)
        intentDivisionId = intent.getIntExtra("division", 0)
        intentDistrictId = intent.getIntExtra("district", 0)
        intentUpazilaId = intent.getIntExtra("upazila", 0)
        intentUnionId = intent.getIntExtra("union", 0)
        intentVillageId = intent.getIntExtra("village", 0)
        intentAreaLandTypeId = intent.getIntExtra("areaLandType", 0)
        intentOwnershipTypeId = intent.getIntExtra("ownershipType", 0)
        intentWaterPointTypeId = intent.getIntExtra("waterPointType", 0)

        // getStringExtra gives null for a missing key, and setText with null leaves the field
        // empty.
        serialNumberEt.setText(intent.getStringExtra("serialNumber"))
        caretakerNameEt.setText(intent.getStringExtra("caretakerName"))
        mobileNumberEt.setText(intent.getStringExtra("mobileNumber"))
        fatherNameEt.setText(intent.getStringExtra("fatherName"))
        nidNumberEt.setText(intent.getStringExtra("nidNumber"))
        latitudeTv.text = intent.getStringExtra("latitude")
        longitudeTv.text = intent.getStringExtra("longitude")
        waterPointDepthEt.setText(intent.getStringExtra("waterPointDepth"))
        ironEt.setText(intent.getStringExtra("ironValue"))
        arsenicEt.setText(intent.getStringExtra("arsenicValue"))
        chlorideEt.setText(intent.getStringExtra("chlorideValue"))
        eColiEt.setText(intent.getStringExtra("eColiValue"))
        manganeseEt.setText(intent.getStringExtra("manganeseValue"))
        contractorNameEt.setText(intent.getStringExtra("contractorName"))
        workOrderNoEt.setText(intent.getStringExtra("workOrderNo"))
        executiveEngineerNameEt.setText(intent.getStringExtra("executiveEngineerName"))

        // Draft dates come as yyyy-MM-dd; a missing one leaves its field empty.
        setDraftDate(installationDateTv, intent.getStringExtra("installationDate"))
        setDraftDate(platformConstructionDateTv, intent.getStringExtra("platformConstructionDate"))
        setDraftDate(workOrderDateTv, intent.getStringExtra("workOrderDate"))

        // Picasso shows the placeholder while the old image loads. The old image is only displayed
        // and never becomes an upload part, so a photo must be picked before this draft can be
        // sent.
        val imageUrl = intent.getStringExtra("tubewellImageUrl")
        if (!imageUrl.isNullOrEmpty()) {
            Picasso.get().load(imageUrl)
                .placeholder(R.drawable.not_found_image_icon)
                .into(tubewellImageView)
        }
    }

    private fun setDraftDate(dateTv: TextView, date: String?) {
        // A null or empty date leaves the field as it was.
        if (!date.isNullOrEmpty()) {
            dateTv.text = Utility.dateFormatDMY(date)
        }
    }

    /**
     * Each listener gets this fragment so it can reach the ids, maps and fetch methods. They are
     * set before any fetch starts, so they are in place when the first lists arrive and the
     * spinners report their initial picks.
     */
    private fun setSpinnerListeners() {
        divisionSpinner.onItemSelectedListener = DivisionItemSelectedListener(this)
        districtSpinner.onItemSelectedListener = DistrictItemSelectedListener(this)
        upazilaSpinner.onItemSelectedListener = UpazilaItemSelectedListener(this)
        unionSpinner.onItemSelectedListener = UnionItemSelectedListener(this)
        villageSpinner.onItemSelectedListener = VillageItemSelectedListener(this)
        areaLandTypeSpinner.onItemSelectedListener = AreaLandTypeItemSelectedListener(this)
        ownershipTypeSpinner.onItemSelectedListener = OwnershipItemSelectedListener(this)
        waterPointTypeSpinner.onItemSelectedListener = WaterPointItemSelectedListener(this)
    }

    /**
     * Each division item gives its division name and id; the draft's division, if any, is
     * preselected.
     */
    private fun fetchDivisions() {
        fetchList(RetrofitClient.instance.getDivisions()) { list ->
            fillSpinner(divisionSpinner, divisionNameIdList, list.map { it.division to it.id }, intentDivisionId)
        }
    }

    /**
     * The three type lists don't depend on the address chain or on each other, so their replies
     * may arrive in any order.
     */
    private fun fetchTypes() {
        fetchList(RetrofitClient.instance.getAreaLands()) { list ->
            fillSpinner(areaLandTypeSpinner, areaLandTypeNameIdList, list.map { it.arealand_name to it.id }, intentAreaLandTypeId)
        }
        fetchList(RetrofitClient.instance.getOwnerships()) { list ->
            fillSpinner(ownershipTypeSpinner, ownershipTypeNameIdList, list.map { it.ownership_name to it.id }, intentOwnershipTypeId)
        }
        fetchList(RetrofitClient.instance.getWaterPoints()) { list ->
            fillSpinner(waterPointTypeSpinner, waterPointTypeNameIdList, list.map { it.waterpoint_name to it.id }, intentWaterPointTypeId)
        }
    }

    /**
     * A new list for one address level makes the picks at and below it stale until the new lists
     * arrive and are picked from again. A list that arrives after its parent pick has changed is
     * dropped, so a slow reply can't overwrite the list of the newer pick.
     */
    fun fetchDistricts(selectedDivisionId: Int) {
        // The ids are cleared at once, so a send during the fetch fails the required check instead
        // of carrying ids from the old branch. For example, if division changes from 3 to 5,
        // districtId becomes null and the fill-required toast shows until a district of division 5
        // is picked.
        districtId = null
        addressUpazilaId = null
        addressUnionId = null
        addressVillageId = null
        // The reply is applied only while divisionId still equals the requested id, so callers
        // must set divisionId before calling. With picks 3 then 5, a late list for 3 is dropped.
        fetchList(RetrofitClient.instance.getDistricts(selectedDivisionId)) { list ->
            if (divisionId == selectedDivisionId) fillSpinner(districtSpinner, districtNameIdList, list.map { it.district to it.id }, intentDistrictId)
        }
    }

    /**
     * districtId is left alone here because it is the pick this fetch belongs to; callers set it
     * first, or the reply is dropped by the comparison.
     */
    fun fetchUpazilas(selectedDistrictId: Int) {
        addressUpazilaId = null
        addressUnionId = null
        addressVillageId = null
        fetchList(RetrofitClient.instance.getUpazilas(selectedDistrictId)) { list ->
            if (districtId == selectedDistrictId) fillSpinner(upazilaSpinner, addressUpazilaNameIdList, list.map { it.upazila to it.id }, intentUpazilaId)
        }
    }

    /**
     * The same pattern one level down: addressUpazilaId must already hold the requested id, and
     * only union and village become stale.
     */
    fun fetchUnions(selectedUpazilaId: Int) {
        addressUnionId = null
        addressVillageId = null
        fetchList(RetrofitClient.instance.getUnions(selectedUpazilaId)) { list ->
            if (addressUpazilaId == selectedUpazilaId) fillSpinner(unionSpinner, addressUnionNameIdList, list.map { it.union to it.id }, intentUnionId)
        }
    }

    /**
     * Only the village pick becomes stale here, since the village level has nothing below it to
     * fetch.
     */
    fun fetchVillages(selectedUnionId: Int) {
        addressVillageId = null
        fetchList(RetrofitClient.instance.getVillages(selectedUnionId)) { list ->
            if (addressUnionId == selectedUnionId) fillSpinner(villageSpinner, addressVillageNameIdList, list.map { it.village_name to it.id }, intentVillageId)
        }
    }

    /**
     * Shared by every list fetch. onList runs only when the fragment still has an activity and the
     * reply is a success with a body, and an empty list still reaches it. A failure or an error
     * status shows its message as a toast instead.
     */
    private fun <T> fetchList(call: Call<List<T>>, onList: (List<T>) -> Unit) {
        call.enqueue(object : Callback<List<T>> {
            override fun onFailure(call: Call<List<T>>, t: Throwable) {
                if (activity != null) {
                    Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) {
                // Replies that arrive after the fragment has lost its activity are ignored;
                // fillSpinner needs the activity to build its adapter.
                if (activity != null) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            onList(response.body()!!)
                        }
                    } else {
                        Toast.makeText(activity!!, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Refills nameIdList and shows its names in the spinner. The entry whose id is selectId is
     * selected; otherwise the spinner picks its first entry. Either way the spinner's listener
     * runs for the selection once the spinner is laid out.
     */
    private fun fillSpinner(spinner: Spinner, nameIdList: HashMap<String, Int>, items: List<Pair<String, Int>>, selectId: Int?) {
        // Clearing first keeps names from an earlier parent's list out of the map.
        nameIdList.clear()
        val names = ArrayList<String>()
        for ((name, id) in items) {
            // The map is keyed by name, so two items with the same name keep the later id while
            // the spinner still lists both.
            nameIdList[name] = id
            names.add(name)
        }
        // Each call sets a new adapter, so the spinner's position starts over at the first entry.
        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, names)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        // The two-argument setSelection leaves the listener call to the spinner's own selection
        // notice, which always carries the selected view.
        val position = items.indexOfFirst { it.second == selectId }
        // indexOfFirst gives -1 when no id matches. For example, selectId 7 over ids 4, 7, 9 gives
        // position 1, while selectId 8 or null leaves the spinner on position 0.
        if (selectId != null && position >= 0) {
            spinner.setSelection(position, false)
        }
    }

    /**
     * Submit and save-as-draft share one path and differ only in the is-draft text part, "false"
     * or "true".
     */
    private fun onClick() {
        gpsReadingBtnClickListener()
        dateClickListener(installationDateTv)
        dateClickListener(platformConstructionDateTv)
        dateClickListener(workOrderDateTv)
        selectPhotoBtnClickListener()
        submitBtn.setOnClickListener {
            submit("false")
        }
        saveAsDraftBtn.setOnClickListener {
            submit("true")
        }
    }

    private fun gpsReadingBtnClickListener() {
        gpsReadingBtn.setOnClickListener {
            // Utility.displayLocationSettingsRequest is called on every tap, whatever the
            // permission state.
            if (activity != null) {
                Utility.displayLocationSettingsRequest(activity!!)
                if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The reading is taken on the next tap, once the permission is granted.
                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCodeForLocationPermission)
                } else {
                    readLocation()
                }
            }
        }
    }

    /**
     * A last known GPS fix is shown at once; the next fix replaces it and ends the updates.
     */
    @Suppress("MissingPermission")
    private fun readLocation() {
        // The suppression only silences lint. The only caller is the tap handler, after its
        // permission check has passed.
        val locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getLastKnownLocation can return null, for example when there has been no earlier GPS
        // fix; the fields then wait for the live fix.
        val lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (lastLocation != null) {
            showLocation(lastLocation)
        }
        // Zero time and distance ask for every fix, and removing the listener in its first
        // callback keeps this to a single reading per tap.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                showLocation(location)
                locationManager.removeUpdates(this)
            }
        })
    }

    private fun showLocation(location: Location) {
        // The text shown here is the same text later sent as latitude and longitude.
        latitudeTv.text = location.latitude.toString()
        longitudeTv.text = location.longitude.toString()
    }

    private fun dateClickListener(dateTv: TextView) {
        dateTv.setOnClickListener {
            if (activity != null) {
                // The picker opens on today's date, not on the date the field already shows.
                val calendar = Calendar.getInstance()
                DatePickerDialog(activity!!, { _, year, month, dayOfMonth ->
                    val date = String.format("%02d-%02d-%04d", dayOfMonth, month + 1, year)
                    dateTv.text = Utility.standardDateFormatDMY(date)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
    }

    private fun selectPhotoBtnClickListener() {
        selectPhotoBtn.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(intent, requestCodeForImage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or an empty result changes nothing and keeps any earlier photo and
        // part.
        if (requestCode == requestCodeForImage && resultCode == Activity.RESULT_OK && uri != null && activity != null) {
            val contentResolver = activity!!.contentResolver
            // The whole file is read into memory here and held in the part until it is sent or
            // replaced by another pick.
            val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val mediaType = MediaType.parse(contentResolver.getType(uri) ?: "image/*")
            // tubewell.jpg is used only when the URI has no last path segment.
            val fileName = uri.lastPathSegment ?: "tubewell.jpg"
            tubewellImagePart = MultipartBody.Part.createFormData("tubewell_image", fileName, RequestBody.create(mediaType, bytes))
            // The preview is loaded from the same URI the bytes came from.
            tubewellImageView.setImageURI(uri)
        }
    }

    private fun submit(isDraftValue: String) {
        if (activity == null) {
            return
        }
        Utility.hideSoftKeyboard(activity!!)
        // Only the photo, division, district, upazila and the three type ids are required. Union,
        // village, the texts and the dates may be empty, and a draft save faces the same check.
        if (tubewellImagePart == null || divisionId == null || districtId == null || addressUpazilaId == null
            || areaLandTypeId == null || ownershipTypeId == null || waterPointTypeId == null) {
            Toast.makeText(activity, activity!!.getText(R.string.home_fill_required_toast_text), Toast.LENGTH_SHORT).show()
            return
        }
        sendWaterPoint(isDraftValue)
    }

    private fun textPart(value: String): RequestBody {
        // Every scalar value, ids and numbers included, is sent as a text/plain part.
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * The display text of a date field back to yyyy-MM-dd; an empty field is sent empty.
     */
    private fun datePart(dateTv: TextView): String {
        val text = dateTv.text.toString()
        return if (text.isEmpty()) "" else Utility.dateFormatYMD(text)
    }

    /**
     * Builds every part once; a draft being edited is updated under its id, anything else is
     * created.
     */
    private fun sendWaterPoint(isDraftValue: String) {
        // The header is the word Token, a space and the stored token.
        val header = "Token $token"
        // creator and subAsstEngineer both carry the logged-in user's id.
        val creator = textPart(userId.toString())
        val serialNumber = textPart(serialNumberEt.text.toString())
        val caretakerName = textPart(caretakerNameEt.text.toString())
        val mobileNumber = textPart(mobileNumberEt.text.toString())
        val fatherName = textPart(fatherNameEt.text.toString())
        val nidNumber = textPart(nidNumberEt.text.toString())
        // These ids are non-null here because submit checked them just before, so toString never
        // yields "null".
        val division = textPart(divisionId.toString())
        val district = textPart(districtId.toString())
        val upazila = textPart(addressUpazilaId.toString())
        // Union and village go out only when picked; Retrofit leaves out a null part.
        val union = addressUnionId?.let { textPart(it.toString()) }
        val postOffice = textPart(postOfficeEt.text.toString())
        val village = addressVillageId?.let { textPart(it.toString()) }
        val latitude = textPart(latitudeTv.text.toString())
        val longitude = textPart(longitudeTv.text.toString())
        val areaLandType = textPart(areaLandTypeId.toString())
        val ownership = textPart(ownershipTypeId.toString())
        val waterPointType = textPart(waterPointTypeId.toString())
        val waterPointDepth = textPart(waterPointDepthEt.text.toString())
        val iron = textPart(ironEt.text.toString())
        val arsenic = textPart(arsenicEt.text.toString())
        val chloride = textPart(chlorideEt.text.toString())
        val eColi = textPart(eColiEt.text.toString())
        val manganese = textPart(manganeseEt.text.toString())
        val installationDateValue = datePart(installationDateTv)
        val installationDate = textPart(installationDateValue)
        // The year is the first four characters of the yyyy-MM-dd value; an empty date gives an
        // empty year.
        val installationYear = textPart(installationDateValue.take(4))
        val platformConDate = textPart(datePart(platformConstructionDateTv))
        val contractorName = textPart(contractorNameEt.text.toString())
        val workOrderNo = textPart(workOrderNoEt.text.toString())
        val workOrderDate = textPart(datePart(workOrderDateTv))
        val subAsstEngineer = textPart(userId.toString())
        val executiveEngineerName = textPart(executiveEngineerNameEt.text.toString())
        val isDraftPart = textPart(isDraftValue)
        // The !! holds because submit returns early when the part is null. The part is kept after
        // sending, so a later send reuses the photo without a new pick.
        val image = tubewellImagePart!!

        // The choice follows how the dashboard was opened, not the button pressed. Editing a draft
        // always updates it, even through Save as draft, and isDraftPart says which state it is
        // saved in.
        val call = if (isDraft) {
            RetrofitClient.instance.putTubewellUpdateDetails(header, draftId, creator, serialNumber, caretakerName,
                mobileNumber, fatherName, nidNumber, division, district, upazila, union, postOffice, village,
                latitude, longitude, areaLandType, ownership, waterPointType, waterPointDepth, iron, arsenic,
                chloride, eColi, manganese, installationDate, installationYear, platformConDate, contractorName,
                workOrderNo, workOrderDate, subAsstEngineer, executiveEngineerName, isDraftPart, image)
        } else {
            RetrofitClient.instance.postTubewellDetails(header, creator, serialNumber, caretakerName,
                mobileNumber, fatherName, nidNumber, division, district, upazila, union, postOffice, village,
                latitude, longitude, areaLandType, ownership, waterPointType, waterPointDepth, iron, arsenic,
                chloride, eColi, manganese, installationDate, installationYear, platformConDate, contractorName,
                workOrderNo, workOrderDate, subAsstEngineer, executiveEngineerName, isDraftPart, image)
        }

        // Both callbacks skip all work once the fragment has lost its activity, for example after
        // the user switched tabs while the request ran.
        call.enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                if (activity != null) {
                    Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (activity != null) {
                    // On success the bar switches to the post tab, which replaces this fragment
                    // through DashboardActivity's listener; this happens even when the body is
                    // empty.
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            Toast.makeText(activity, "" + response.body()!!.message, Toast.LENGTH_SHORT).show()
                        }
                        (activity as DashboardActivity).bottomNavigationView.selectedItemId = R.id.navigationPostId
                    } else {
                        Toast.makeText(activity!!, "" + response.errorBody()!!.string(), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Every lateinit view is bound here, so this must run before any other method touches a view
     * field.
     */
    private fun initialization(parentView: View) {
        toolbar = parentView.findViewById(R.id.toolbarId)
        toolbarTitleTv = parentView.findViewById(R.id.toolbarTitleTvId)

        divisionSpinner = parentView.findViewById(R.id.divisionSpinnerId)
        districtSpinner = parentView.findViewById(R.id.districtSpinnerId)
        upazilaSpinner = parentView.findViewById(R.id.upazilaSpinnerId)
        unionSpinner = parentView.findViewById(R.id.unionSpinnerId)
        villageSpinner = parentView.findViewById(R.id.villageSpinnerId)
        areaLandTypeSpinner = parentView.findViewById(R.id.areaLandTypeSpinnerId)
        ownershipTypeSpinner = parentView.findViewById(R.id.ownershipTypeSpinnerId)
        waterPointTypeSpinner = parentView.findViewById(R.id.waterPointTypeSpinnerId)

        serialNumberEt = parentView.findViewById(R.id.serialNumberEtId)
        caretakerNameEt = parentView.findViewById(R.id.caretakerNameEtId)
        mobileNumberEt = parentView.findViewById(R.id.mobileNumberEtId)
        fatherNameEt = parentView.findViewById(R.id.fatherNameEtId)
        nidNumberEt = parentView.findViewById(R.id.nidNumberEtId)
        postOfficeEt = parentView.findViewById(R.id.postOfficeEtId)
        waterPointDepthEt = parentView.findViewById(R.id.waterPointDepthEtId)
        ironEt = parentView.findViewById(R.id.ironEtId)
        arsenicEt = parentView.findViewById(R.id.arsenicEtId)
        chlorideEt = parentView.findViewById(R.id.chlorideEtId)
        eColiEt = parentView.findViewById(R.id.eColiEtId)
        manganeseEt = parentView.findViewById(R.id.manganeseEtId)
        contractorNameEt = parentView.findViewById(R.id.contractorNameEtId)
        workOrderNoEt = parentView.findViewById(R.id.workOrderNoEtId)
        executiveEngineerNameEt = parentView.findViewById(R.id.executiveEngineerNameEtId)

        latitudeTv = parentView.findViewById(R.id.latitudeTvId)
        longitudeTv = parentView.findViewById(R.id.longitudeTvId)
        gpsReadingBtn = parentView.findViewById(R.id.gpsReadingBtnId)

        installationDateTv = parentView.findViewById(R.id.installationDateTvId)
        platformConstructionDateTv = parentView.findViewById(R.id.platformConstructionDateTvId)
        workOrderDateTv = parentView.findViewById(R.id.workOrderDateTvId)

        tubewellImageView = parentView.findViewById(R.id.tubewellImageViewId)
        selectPhotoBtn = parentView.findViewById(R.id.selectPhotoBtnId)
        submitBtn = parentView.findViewById(R.id.submitBtnId)
        saveAsDraftBtn = parentView.findViewById(R.id.saveAsDraftBtnId)

        // The host must be a DashboardActivity; its isDraft says whether a draft is being edited.
        isDraft = (activity as DashboardActivity).isDraft()
    }
}
