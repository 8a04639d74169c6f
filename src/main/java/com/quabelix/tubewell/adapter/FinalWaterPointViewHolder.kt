/*
 * Wraps one final-list row binding so the adapter can set its views without lookups.
 */
package com.quabelix.tubewell.adapter

import androidx.recyclerview.widget.RecyclerView

import com.quabelix.tubewell.databinding.ModelFinalWaterPointListItemBinding

class FinalWaterPointViewHolder(val finalWaterPointBinding: ModelFinalWaterPointListItemBinding
) : RecyclerView.ViewHolder(finalWaterPointBinding.root)
