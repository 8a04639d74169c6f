/*
 * Hosts the dashboard's screens in one container that a bottom navigation bar drives. Each item
 * selection builds a fresh fragment and replaces whatever the container held, and any other item
 * id falls back to the home form. Fragments reach back into the activity: they use the bar to
 * switch tabs and isDraft to learn whether a draft is being edited.
 */
package com.quabelix.tubewell.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quabelix.tubewell.R
import com.quabelix.tubewell.fragment.HomeFragment
import com.quabelix.tubewell.fragment.PostFragment
import com.quabelix.tubewell.fragment.ProfileFragment
import com.quabelix.tubewell.fragment.SettingsFragment

class DashboardActivity : AppCompatActivity() {

    // PostFragment and HomeFragment read and set its selected item.
    lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        bottomNavigationView = findViewById(R.id.bottomNavigationViewId)
        // Returning true lets the bar mark the tapped item as selected.
        bottomNavigationView.setOnItemSelectedListener { item ->
            loadFragment(when (item.itemId) {
                R.id.navigationPostId -> PostFragment()
                R.id.navigationProfileId -> ProfileFragment()
                R.id.navigationSettingsId -> SettingsFragment()
                else -> HomeFragment()
            })
            true
        }
        // After a recreation the fragment manager restores the shown fragment itself, so the home
        // form is added only on a first start.
        if (savedInstanceState == null) {
            loadFragment(HomeFragment())
        }
    }

    // The draft list opens this activity with "draftWaterPoint" = true to edit that draft.
    fun isDraft(): Boolean = intent.getBooleanExtra("draftWaterPoint", false)

    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainerId, fragment).commit()
    }
}
