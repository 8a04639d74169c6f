/*
 * Tests DashboardActivity's bottom navigation. It first waits for the first fragment to appear in
 * the container. It then clicks each tab in turn and checks that the matching fragment fills the
 * container and that the tab shows as selected. On the Profile tab it also checks the toolbar's
 * title and that the toolbar is visible.
 */
package com.quabelix.tubewell

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.quabelix.tubewell.fragment.HomeFragment
import com.quabelix.tubewell.fragment.PostFragment
import com.quabelix.tubewell.fragment.ProfileFragment
import com.quabelix.tubewell.fragment.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    @Before
    fun setUp() = TestSupport.setUp()

    @Test
    fun eachTabShowsItsFragmentAndProfileShowsItsToolbar() {
        val dashboard = TestSupport.dashboard()
        // Read afresh on every call, because each tab click replaces the fragment in the
        // container.
        val shown = { dashboard.supportFragmentManager.findFragmentById(R.id.fragmentContainerId) }
        TestSupport.idleUntil { shown() != null }
        assertTrue(shown() is HomeFragment)
        assertEquals(false, dashboard.isDraft())
        val tabs = mapOf(R.id.navigationPostId to PostFragment::class.java, R.id.navigationProfileId to ProfileFragment::class.java,
            R.id.navigationSettingsId to SettingsFragment::class.java, R.id.navigationHomeId to HomeFragment::class.java)
        // mapOf keeps insertion order, so the tabs are clicked Post, Profile, Settings and then
        // Home, which ends on the tab the dashboard starts with.
        for ((tab, fragment) in tabs) {
            dashboard.findViewById<View>(tab).performClick()
            TestSupport.idleUntil { fragment.isInstance(shown()) }
            assertTrue(fragment.isInstance(shown()))
            assertEquals(tab, dashboard.bottomNavigationView.selectedItemId)
            if (tab == R.id.navigationProfileId) {
                val toolbar = shown()!!.requireView().findViewById<Toolbar>(R.id.toolbarId)
                assertEquals(dashboard.getString(R.string.profile_text), toolbar.title)
                assertTrue(toolbar.isShown)
            }
        }
    }
}
