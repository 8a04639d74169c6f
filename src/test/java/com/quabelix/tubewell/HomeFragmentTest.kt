/*
 * Fills in HomeFragment's water-point form the way a user would, then reads back over HTTP what
 * the server stored. Each private helper wraps one kind of input: picking a spinner row, answering
 * the photo picker, setting a date in the picker dialog, or pressing a button and catching the
 * toast it raises. The fragment loads its lists and sends forms asynchronously, so every step
 * waits with TestSupport.idleUntil before asserting. The three tests cover a new final submission,
 * a draft save that the server first rejects, and reopening an existing draft to update it.
 */
package com.quabelix.tubewell

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quabelix.tubewell.TestSupport.view
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.fragment.HomeFragment
import com.quabelix.tubewell.model.AnotherTubewell
import com.quabelix.tubewell.other.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() = TestSupport.setUp()

    /**
     * The wait is needed because the dashboard may not have committed its first fragment yet; if
     * another fragment is shown after the wait, the cast throws.
     */
    private fun home(dashboard: DashboardActivity): HomeFragment {
        TestSupport.idleUntil { dashboard.supportFragmentManager.findFragmentById(R.id.fragmentContainerId) is HomeFragment }
        return dashboard.supportFragmentManager.findFragmentById(R.id.fragmentContainerId) as HomeFragment
    }

    /**
     * Lists the items in adapter order; a spinner that has no adapter yet gives an empty list
     * instead of throwing.
     */
    private fun names(spinner: Spinner) = (0 until (spinner.adapter?.count ?: 0)).map { spinner.adapter.getItem(it) }

    /**
     * Waits until the name has loaded, selects it without animation, then asserts that picked
     * turns true. That condition is how each test sees the fragment's listener store the id and
     * refill the next spinner.
     */
    private fun pick(root: View, spinnerId: Int, name: String, picked: () -> Boolean) {
        val spinner = root.view<Spinner>(spinnerId)
        TestSupport.idleUntil { name in names(spinner) }
        spinner.setSelection(names(spinner).indexOf(name), false)
        assertTrue(TestSupport.idleUntil(condition = picked))
    }

    /**
     * The click must start an ACTION_GET_CONTENT request. The test answers it with RESULT_OK and a
     * content URI whose three bytes the shadow resolver serves, so the upload carries exactly
     * those bytes.
     */
    private fun pickPhoto(dashboard: DashboardActivity, root: View) {
        root.view<View>(R.id.selectPhotoBtnId).performClick()
        val request = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val uri = Uri.parse("content://test.provider/images/pump.jpg")
        shadowOf(dashboard.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun pickDate(root: View, dateId: Int, day: Int) {
        root.view<View>(dateId).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 4 is May; day 7 is shown as Tue, 7 May, 2024
        // and sent as 2024-05-07.
        picker.updateDate(2024, 4, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { root.view<TextView>(dateId).text.isNotEmpty() }
    }

    private fun tap(dashboard: DashboardActivity, root: View, buttonId: Int): String {
        // Clears earlier toasts so that the wait ends on the toast this click raises.
        ShadowToast.reset()
        root.view<View>(buttonId).performClick()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Reads the server's list with the token that login stored, so the assertions see what was
     * really saved; the draft test passes the draft list path instead.
     */
    private fun records(dashboard: DashboardActivity, path: String = "tubewell-list/"): List<AnotherTubewell> =
        Gson().fromJson(TestSupport.get(path, Utility.customSharedPref(dashboard, "loginInfo").getString("token", "")!!).second,
            Array<AnotherTubewell>::class.java).toList()

    @Test
    fun newWaterPointCascadesAddressesAndSendsEveryPart() {
        val dashboard = TestSupport.dashboard()
        val form = home(dashboard)
        val root = form.requireView()
        // Each pick waits for the fragment to store the id and to refill the next spinner, down
        // the chain from division to district, upazila, union and village.
        pick(root, R.id.divisionSpinnerId, "Riverside") { form.divisionId == 1 && "Ashford" in names(root.view(R.id.districtSpinnerId)) }
        assertEquals(listOf("Millbrook", "Ashford"), names(root.view(R.id.districtSpinnerId)))
        pick(root, R.id.districtSpinnerId, "Ashford") { form.districtId == 2 && "Brookside" in names(root.view(R.id.upazilaSpinnerId)) }
        assertEquals(listOf("Elmstead", "Brookside"), names(root.view(R.id.upazilaSpinnerId)))
        pick(root, R.id.upazilaSpinnerId, "Brookside") { form.addressUpazilaId == 4 && "Queensford" in names(root.view(R.id.unionSpinnerId)) }
        pick(root, R.id.unionSpinnerId, "Queensford") { form.addressUnionId == 8 && "Pebblecombe" in names(root.view(R.id.villageSpinnerId)) }
        pick(root, R.id.villageSpinnerId, "Pebblecombe") { form.addressVillageId == 16 }
        pick(root, R.id.areaLandTypeSpinnerId, "Flood Prone") { form.areaLandTypeId == 4 }
        pick(root, R.id.ownershipTypeSpinnerId, "Private") { form.ownershipTypeId == 3 }
        pick(root, R.id.waterPointTypeSpinnerId, "Deep Tubewell") { form.waterPointTypeId == 2 }
        // A spinner with no row laid out hands its listener a null view.
        root.view<Spinner>(R.id.waterPointTypeSpinnerId).run { onItemSelectedListener!!.onItemSelected(this, null, 1, 1) }
        assertEquals(2, form.waterPointTypeId)
        val texts = mapOf(R.id.serialNumberEtId to "TW-0100", R.id.caretakerNameEtId to "Rina Akter", R.id.postOfficeEtId to "1402",
            R.id.mobileNumberEtId to "01700000100", R.id.ironEtId to "0.2", R.id.executiveEngineerNameEtId to "M. Rahman")
        texts.forEach { (id, text) -> root.view<EditText>(id).setText(text) }

        // The first press only asks for fine location. After the permission is granted, the second
        // press lets the simulated fix of 23.5 and 90.25 reach the form.
        root.view<View>(R.id.gpsReadingBtnId).performClick()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).lastRequestedPermission.requestedPermissions[0])
        shadowOf(dashboard.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        root.view<View>(R.id.gpsReadingBtnId).performClick()
        shadowOf(dashboard.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.5; longitude = 90.25; time = System.currentTimeMillis() })
        pickDate(root, R.id.installationDateTvId, 7)
        pickDate(root, R.id.platformConstructionDateTvId, 9)
        pickDate(root, R.id.workOrderDateTvId, 1)
        assertEquals("Tue, 7 May, 2024", root.view<TextView>(R.id.installationDateTvId).text.toString())

        // The photo is the one part still missing, so the submit is refused with a toast.
        assertEquals("Please fill in the address, types and photo", tap(dashboard, root, R.id.submitBtnId))
        pickPhoto(dashboard, root)
        assertEquals("Water point saved", tap(dashboard, root, R.id.submitBtnId))
        assertEquals(R.id.navigationPostId, dashboard.bottomNavigationView.selectedItemId)

        // Looks the record up by serial number, because the server is shared by every test in the
        // JVM and holds records from other tests.
        val sent = records(dashboard).single { it.serialNumber == "TW-0100" }
        // The first five are the server's ids for the picked names, and 1402 is the typed post
        // office sent as a number; creator is 1, the same id login stores as userId.
        assertEquals(listOf(1, 2, 4, 8, 16, 1402, 4, 3, 2, 1, 1), listOf(sent.addressDivision, sent.addressDistrict, sent.addressUpazila,
            sent.addressUnion, sent.village, sent.addressPostOffice, sent.arealandType, sent.ownership, sent.waterPointType,
            sent.creator, sent.subasstEngineerName))
        assertEquals(listOf("Rina Akter", "01700000100", "0.2", "M. Rahman", "23.5", "90.25", "2024-05-07", "2024-05-09", "2024-05-01"),
            listOf(sent.caretakerName, sent.mobileNumber, sent.waterQualityIron, sent.executiveEngineerName, sent.gpsReadingLatitude,
                sent.gpsReadingLongitude, sent.installationDate, sent.platformConDate, sent.workOrderDate))
        assertEquals(2024, sent.installationYear)
        assertEquals(false, sent.isDraft)
        // The stored image URL serves back the three bytes registered for the picked photo.
        assertEquals(listOf<Byte>(1, 2, 3), java.net.URL(sent.tubewellImage).readBytes().toList())
    }

    @Test
    fun saveAsDraftSendsDraftAndToastsServerErrors() {
        val dashboard = TestSupport.dashboard()
        val form = home(dashboard)
        val root = form.requireView()
        // No spinner is picked here, so the test waits until the fragment has set each required id
        // by itself.
        TestSupport.idleUntil { form.addressVillageId != null && form.waterPointTypeId != null && form.ownershipTypeId != null && form.areaLandTypeId != null }
        root.view<EditText>(R.id.serialNumberEtId).setText("TW-0200")
        pickDate(root, R.id.installationDateTvId, 20)
        pickPhoto(dashboard, root)
        // With the post office left empty, the server rejects the draft and its error text, which
        // names the postoffice field, is shown as a toast; the dashboard stays on Home.
        assertTrue(tap(dashboard, root, R.id.saveAsDraftBtnId).contains("postoffice"))
        assertEquals(R.id.navigationHomeId, dashboard.bottomNavigationView.selectedItemId)

        root.view<EditText>(R.id.postOfficeEtId).setText("1201")
        assertEquals("Draft saved", tap(dashboard, root, R.id.saveAsDraftBtnId))
        assertEquals(true, records(dashboard, "drafttubewell-list/").single { it.serialNumber == "TW-0200" }.isDraft)
    }

    @Test
    fun draftFromDraftListOpensFilledAndIsSentAsUpdateOfItsId() {
        val list = TestSupport.dashboard()
        list.findViewById<View>(R.id.navigationPostId).performClick()
        TestSupport.idleUntil { list.findViewById<View>(R.id.materialFinalDraftBtnId) != null }
        list.findViewById<View>(R.id.materialFinalDraftBtnId).performClick()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerViewId)
        // Searched again on every poll, since the rows are laid out only after the draft list
        // loads.
        val draftRow = { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { it.view<TextView>(R.id.caretaker_name_tv).text == "Jamal Uddin" } }
        TestSupport.idleUntil { draftRow() != null }
        draftRow()!!.performClick()

        // Clicking a draft row starts a new DashboardActivity carrying the draft, so a fresh
        // dashboard is built from that intent.
        val dashboard = TestSupport.dashboard(shadowOf(list).nextStartedActivity)
        val form = home(dashboard)
        val root = form.requireView()
        assertTrue(TestSupport.idleUntil { form.addressUpazilaId == 5 && form.waterPointTypeId == 3 && form.areaLandTypeId == 2 })
        assertEquals(listOf(2, 3), listOf(form.divisionId, form.districtId))
        assertEquals("Edit draft", root.view<TextView>(R.id.toolbarTitleTvId).text.toString())
        assertEquals("Sun, 2 Jun, 2024", root.view<TextView>(R.id.installationDateTvId).text.toString())
        assertEquals("Jamal Uddin", root.view<EditText>(R.id.caretakerNameEtId).text.toString())
        // Counted before the update to show that sending the draft changes record 3 in place
        // instead of adding a record.
        val before = records(dashboard).size

        root.view<EditText>(R.id.mobileNumberEtId).setText("01911999999")
        root.view<EditText>(R.id.postOfficeEtId).setText("2101")
        pickPhoto(dashboard, root)
        assertEquals("Water point updated", tap(dashboard, root, R.id.saveAsDraftBtnId))
        val updated = records(dashboard).single { it.id == 3 }
        assertEquals(listOf("01911999999", "2024-06-02", "Jamal Uddin"), listOf(updated.mobileNumber, updated.installationDate, updated.caretakerName))
        assertEquals(true, updated.isDraft)
        assertEquals(before, records(dashboard).size)
    }
}
