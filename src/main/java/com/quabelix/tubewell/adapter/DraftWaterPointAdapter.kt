/*
 * Lists saved draft tubewell records as rows, and tapping a row opens DashboardActivity with that
 * record's data. RecyclerView calls onCreateViewHolder to inflate a data-bound row, then
 * onBindViewHolder to fill the row from the tubewell at that position. The separate water-point
 * list is only a lookup table for the type name. The tap handler copies each field into Intent
 * extras, so the next screen gets plain values, plus a draftWaterPoint flag set to true and the
 * record id.
 */
package com.quabelix.tubewell.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.quabelix.tubewell.R
import com.quabelix.tubewell.activity.DashboardActivity
import com.quabelix.tubewell.databinding.ModelDraftWaterPointListItemBinding
import com.quabelix.tubewell.model.AnotherTubewell
import com.quabelix.tubewell.model.WaterPoint
import com.quabelix.tubewell.other.Utility

import java.util.ArrayList

/**
 * Both lists are kept by reference. The row count follows tubewellList alone, while waterPointList
 * is only indexed by type number.
 */
class DraftWaterPointAdapter(
    val context: Context,
    private val tubewellList: ArrayList<AnotherTubewell>,
    private val waterPointList: ArrayList<WaterPoint>
) : RecyclerView.Adapter<DraftWaterPointViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftWaterPointViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        val listItemBinding = DataBindingUtil.inflate<ModelDraftWaterPointListItemBinding>(
            LayoutInflater.from(parent.context), R.layout.model_draft_water_point_list_item, parent, false)
        return DraftWaterPointViewHolder(listItemBinding)
    }

    /**
     * An empty tubewellList gives zero rows, so onBindViewHolder is never called.
     */
    override fun getItemCount() = tubewellList.size

    override fun onBindViewHolder(holder: DraftWaterPointViewHolder, position: Int) {
        // Both NO_CACHE policies make Picasso bypass its memory and HTTP caches, so the image is
        // fetched again on every bind. The placeholder shows while it loads.
        Picasso.get().load(tubewellList[position].tubewellImage)
            .placeholder(R.drawable.not_found_image_icon)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(holder.draftWaterPointBinding.tubewellImage)
        // The label resource and the value are joined with "- ", so a geoCode of 1234 shows as the
        // label followed by "- 1234".
        holder.draftWaterPointBinding.geoCodeTv.text = context.getString(R.string.geo_code_text)  + "- " + tubewellList[position].geoCode
        holder.draftWaterPointBinding.caretakerNameTv.text = tubewellList[position].caretakerName
        // The if guards only the next line, so with an empty lookup list the type text is not set.
        // Types are 1-based: a waterPointType of 3 reads index 2. The type must lie between 1 and
        // the list size, or the lookup throws IndexOutOfBoundsException.
        if (waterPointList.size != 0)
        holder.draftWaterPointBinding.waterPointTypeTv.text = waterPointList[tubewellList[position].waterPointType - 1].waterpoint_name
        // The stored installation date is passed through Utility.dateFormatDMY before it is
        // appended after the label.
        holder.draftWaterPointBinding.installationDateTv.text = context.getString(R.string.installation_date_wp_text)  + "- " + Utility.dateFormatDMY(tubewellList[position].installationDate)
        // The listener captures this bind's position and reads tubewellList only when tapped. Each
        // field is a separate extra, and the receiving activity must read it back with the same
        // key and type.
        holder.draftWaterPointBinding.draftWaterPointLayout.setOnClickListener {
            context.startActivity(Intent(context, DashboardActivity::class.java)
                .putExtra("draftWaterPoint", true)
                .putExtra("id", tubewellList[position].id)
                .putExtra("installationYear", tubewellList[position].installationYear)
                .putExtra("geoCode", tubewellList[position].geoCode)
                .putExtra("serialNumber", tubewellList[position].serialNumber)
                .putExtra("caretakerName", tubewellList[position].caretakerName)
                .putExtra("mobileNumber", tubewellList[position].mobileNumber)
                .putExtra("fatherName", tubewellList[position].fatherName)
                .putExtra("nidNumber", tubewellList[position].nidNumber)
                .putExtra("division", tubewellList[position].addressDivision)
                .putExtra("district", tubewellList[position].addressDistrict)
                .putExtra("upazila", tubewellList[position].addressUpazila)
                .putExtra("union", tubewellList[position].addressUnion)
                .putExtra("village", tubewellList[position].village)
                .putExtra("latitude", tubewellList[position].gpsReadingLatitude)
                .putExtra("longitude", tubewellList[position].gpsReadingLongitude)
                .putExtra("areaLandType", tubewellList[position].arealandType)
                .putExtra("ownershipType", tubewellList[position].ownership)
                .putExtra("waterPointType", tubewellList[position].waterPointType)
                .putExtra("waterPointDepth", tubewellList[position].waterPointDepth)
                .putExtra("ironValue", tubewellList[position].waterQualityIron)
                .putExtra("arsenicValue", tubewellList[position].waterQualityArsenic)
                .putExtra("chlorideValue", tubewellList[position].waterQualityChloride)
                .putExtra("eColiValue", tubewellList[position].waterQualityEcoli)
                .putExtra("manganeseValue", tubewellList[position].waterQualityManganese)
                .putExtra("installationDate", tubewellList[position].installationDate)
                .putExtra("platformConstructionDate", tubewellList[position].platformConDate)
                .putExtra("contractorName", tubewellList[position].contractorsName)
                .putExtra("workOrderNo", tubewellList[position].workOrderNo)
                .putExtra("workOrderDate", tubewellList[position].workOrderDate)
                .putExtra("executiveEngineerName", tubewellList[position].executiveEngineerName)
                .putExtra("tubewellImageUrl", tubewellList[position].tubewellImage)
            )
        }
    }
}
