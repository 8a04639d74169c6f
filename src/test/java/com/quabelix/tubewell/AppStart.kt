package com.quabelix.tubewell

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.quabelix.tubewell.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start on this machine: Robolectric is the Android host (see README). Launches
 * LoginActivity and prints what the screen shows; given -Dtubewell.email and -Dtubewell.password it
 * logs in and prints the dashboard's Home and Post tabs.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        TestSupport.setUp()
        show("Login", Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        val email = System.getProperty("tubewell.email") ?: return
        val dashboard = TestSupport.dashboard(TestSupport.login(email, System.getProperty("tubewell.password", ""))!!)
        TestSupport.idleUntil(3000) { false }
        show("Home", dashboard)
        dashboard.findViewById<View>(R.id.navigationPostId).performClick()
        TestSupport.idleUntil(3000) { false }
        show("Post", dashboard)
    }

    private fun show(screen: String, activity: Activity) {
        println("== $screen")
        fun walk(view: View) {
            if (!view.isShown) return
            when (view) {
                is Spinner -> println("[${view.selectedItem ?: ""}]")
                is TextView -> if (view.text.isNotEmpty() || view.hint != null) println(if (view.text.isEmpty()) "(${view.hint})" else view.text)
                is ViewGroup -> (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
            }
        }
        walk(activity.window.decorView)
    }
}
