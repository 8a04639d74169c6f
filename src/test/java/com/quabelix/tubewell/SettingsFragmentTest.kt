/*
 * Tests the Settings tab. The language row only shows a toast. The logout row opens a confirm
 * dialog: No closes it and leaves the token stored, while Yes clears the token, starts
 * LoginActivity and makes the server refuse the old token.
 */
package com.quabelix.tubewell

import android.view.View
import android.widget.Button
import com.quabelix.tubewell.activity.LoginActivity
import com.quabelix.tubewell.other.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @Before
    fun setUp() = TestSupport.setUp()

    @Test
    fun languageToastsComingSoonAndLogoutNoClosesYesLogsOut() {
        val dashboard = TestSupport.dashboard()
        val prefs = Utility.customSharedPref(dashboard, "loginInfo")
        val token = prefs.getString("token", "")!!
        dashboard.findViewById<View>(R.id.navigationSettingsId).performClick()
        // Waits for the Settings fragment's layout to be attached before clicking its rows.
        TestSupport.idleUntil { dashboard.findViewById<View>(R.id.logout_layout) != null }

        dashboard.findViewById<View>(R.id.select_language_layout).performClick()
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())

        dashboard.findViewById<View>(R.id.logout_layout).performClick()
        val no = ShadowAlertDialog.getLatestAlertDialog()
        no.findViewById<Button>(R.id.noBtnId).performClick()
        assertFalse(no.isShowing)
        assertEquals(token, prefs.getString("token", ""))

        dashboard.findViewById<View>(R.id.logout_layout).performClick()
        // Opens a new dialog for Yes, because No dismissed the first one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.yesBtnId).performClick()
        TestSupport.idleUntil { shadowOf(dashboard).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertEquals(null, prefs.getString("token", null))
        // A 401 shows that logout also ended the token on the server, not only in the preferences.
        assertEquals(401, TestSupport.get("tubewell-list/", token).first)
    }
}
