/*
 * Holds one inflated draft row binding so onBindViewHolder can reach its views directly.
 */
package com.quabelix.tubewell.adapter

import androidx.recyclerview.widget.RecyclerView

import com.quabelix.tubewell.databinding.ModelDraftWaterPointListItemBinding

class DraftWaterPointViewHolder(val draftWaterPointBinding: ModelDraftWaterPointListItemBinding
) : RecyclerView.ViewHolder(draftWaterPointBinding.root)
