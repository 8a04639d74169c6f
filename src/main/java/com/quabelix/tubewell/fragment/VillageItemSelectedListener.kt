/*
 * Stores the chosen village's id on HomeFragment; villages are the last level, so no further fetch
 * follows.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class VillageItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val village = parent.getItemAtPosition(position).toString()
        // Drops any intent-supplied village id once the user picks; an unmapped label stores null.
        homeFragment.intentVillageId = null
        homeFragment.addressVillageId = homeFragment.addressVillageNameIdList[village]
    }
}
