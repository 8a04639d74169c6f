/*
 * Checks LoginActivity against the local API server. A good login must store the token and user id
 * in the loginInfo preferences and start DashboardActivity. A rejected login must toast the
 * server's message and store no token.
 */
package com.quabelix.tubewell

import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.activity.LoginActivity
import com.quabelix.tubewell.other.Utility
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * A getter, so every read opens the preferences again after the activity has written them.
     */
    private val prefs get() = Utility.customSharedPref(RuntimeEnvironment.getApplication(), "loginInfo")

    @Before
    fun setUp() = TestSupport.setUp()

    @Test
    fun goodLoginKeepsTokenAndUserIdAndOpensDashboard() {
        val next = TestSupport.login(TestSupport.EMAIL, TestSupport.PASSWORD)
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        assertEquals(1, prefs.getInt("userId", 0))
        // A 200 here shows that the server accepts the stored token, not just that a token was
        // kept.
        assertEquals(200, TestSupport.get("tubewell-list/", prefs.getString("token", "")!!).first)

        // A kept token opens the dashboard at once on the next start.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(DashboardActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun rejectedLoginToastsServerTextAndKeepsNothing() {
        // The result is ignored: a rejected login starts nothing and shows a toast instead.
        TestSupport.login(TestSupport.EMAIL, "wrong")
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(true, ShadowToast.getTextOfLatestToast().contains("Invalid email or password"))
        assertEquals("", prefs.getString("token", ""))
    }
}
