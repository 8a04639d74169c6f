/*
 * Stores the chosen union's id on HomeFragment and, when the label maps to an id, asks the
 * fragment to load that union's villages.
 */
package com.quabelix.tubewell.fragment

import android.view.View
import android.widget.AdapterView

class UnionItemSelectedListener(private val homeFragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val union = parent.getItemAtPosition(position).toString()
        // Drops any intent-supplied union id once the user picks a union.
        homeFragment.intentUnionId = null
        homeFragment.addressUnionId = homeFragment.addressUnionNameIdList[union]
        // A null id means the label was not in the map, so no village fetch runs.
        if(homeFragment.addressUnionId != null){
            homeFragment.fetchVillages(homeFragment.addressUnionId!!)
        }
    }
}
