/*
 * Tests the Post tab's list of water points. postTab switches to that tab and returns the fragment
 * container, and rows reads four texts from each row that is laid out. The tests compare the final
 * list with the drafts shown after the toggle button, check the empty state for an account with no
 * records, and check that a final row opens a details screen with names looked up and dates
 * formatted.
 */
package com.quabelix.tubewell

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.quabelix.tubewell.TestSupport.view
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.activity.FinalWaterPointDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostFragmentTest {
    @Before
    fun setUp() = TestSupport.setUp()

    private fun postTab(dashboard: DashboardActivity): View {
        dashboard.findViewById<View>(R.id.navigationPostId).performClick()
        TestSupport.idleUntil { dashboard.findViewById<View>(R.id.recyclerViewId) != null }
        return dashboard.findViewById(R.id.fragmentContainerId)
    }

    /** Each shown row's texts, once the list has loaded. */
    private fun rows(post: View): List<List<String>> {
        val list = post.view<RecyclerView>(R.id.recyclerViewId)
        // The wait also ends when the empty layout shows, so an account with no records gives an
        // empty list instead of waiting out the timeout.
        TestSupport.idleUntil { list.childCount > 0 || post.view<View>(R.id.no_data_found_layout).visibility == View.VISIBLE }
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.geo_code_tv, R.id.caretaker_name_tv, R.id.water_point_type_tv, R.id.installation_date_tv)
                .map { row.view<TextView>(it).text.toString() }
        }
    }

    @Test
    fun finalListShowsTypeNamesAndNoDraftsThenDraftButtonShowsDrafts() {
        val post = postTab(TestSupport.dashboard())
        val finals = rows(post)
        // The row shows the water point type as a name, and the date in day-name form after its
        // label.
        assertTrue(finals.contains(listOf("Geo Code- 10-11-111-1111-11112-0001", "Amir Hossain", "Shallow Tubewell",
            "Installation date- Tue, 14 Mar, 2023")))
        assertTrue(finals.any { it[2] == "Deep Tubewell" })
        assertFalse(finals.any { it[1] == "Jamal Uddin" })

        val button = post.view<MaterialButton>(R.id.materialFinalDraftBtnId)
        assertEquals("Draft", button.text.toString())
        button.performClick()
        // Waits until the draft rows have replaced the final ones; after the toggle, the button
        // offers Final and the toolbar title changes.
        TestSupport.idleUntil { rows(post).none { it[1] == "Amir Hossain" } }
        val drafts = rows(post)
        assertTrue(drafts.any { it[1] == "Jamal Uddin" && it[2] == "Tara Pump" })
        assertFalse(drafts.any { it[1] == "Amir Hossain" })
        assertEquals("Final", button.text.toString())
        assertEquals("Draft water points", post.view<TextView>(R.id.toolbarTitleTvId).text.toString())
    }

    @Test
    fun emptyListShowsNoDataLayout() {
        // A second account that owns no water points on this server.
        val post = postTab(TestSupport.dashboard(TestSupport.login("field2@example.com", "tubewell2")!!))
        assertEquals(emptyList<List<String>>(), rows(post))
        assertEquals(View.VISIBLE, post.view<View>(R.id.no_data_found_layout).visibility)
        assertEquals(View.GONE, post.view<View>(R.id.recyclerViewId).visibility)
    }

    @Test
    fun finalRowOpensDetailsWithNamesLookedUpAndDatesFormatted() {
        val dashboard = TestSupport.dashboard()
        val list = postTab(dashboard).view<RecyclerView>(R.id.recyclerViewId)
        TestSupport.idleUntil { list.childCount > 0 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.view<TextView>(R.id.caretaker_name_tv).text == "Amir Hossain" }
        row.performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(FinalWaterPointDetailsActivity::class.java.name, intent.component!!.className)

        // Robolectric only records the start, so the details activity is built by hand from that
        // intent.
        val details = Robolectric.buildActivity(FinalWaterPointDetailsActivity::class.java, intent).setup().get()
        val expected = mapOf(R.id.divisionTvId to "Riverside", R.id.districtTvId to "Millbrook", R.id.upazilaTvId to "Oakvale",
            R.id.unionTvId to "Northgate", R.id.villageTvId to "Birch End", R.id.areaLandTypeTvId to "Plain Land",
            R.id.ownershipTypeTvId to "Government", R.id.waterPointTypeTvId to "Shallow Tubewell",
            R.id.installationDateTvId to "Tue, 14 Mar, 2023", R.id.platformConstructionDateTvId to "Mon, 20 Mar, 2023",
            R.id.workOrderDateTvId to "Wed, 1 Feb, 2023", R.id.installationYearTvId to "2023", R.id.serialNumberTvId to "TW-0001",
            R.id.latitudeTvId to "23.8103")
        val shown = { expected.mapValues { details.findViewById<TextView>(it.key).text.toString() } }
        // Names and dates fill in asynchronously, so the test polls until every field matches.
        TestSupport.idleUntil { shown() == expected }
        assertEquals(expected, shown())
    }
}
