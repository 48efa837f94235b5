/*
 * Feeds a RecyclerView with night light programs, each drawn by a new ProgramItemView inside a
 * ProgramViewHolder. The adapter owns its list. addAll replaces it wholesale, while add and remove
 * edit it by position. Each edit sends the matching notify call, so rows rebind through the shared
 * listener.
 */
package com.lornerel.rest.feature.remote.cyvoBex.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.widget.ProgramItemView

class ProgramAdapter(var listener: ProgramItemView.OnActionListener? = null) : RecyclerView.Adapter<ProgramViewHolder>() {

    private val programs = ArrayList<NightlightDevice.State.Program>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        return ProgramViewHolder(ProgramItemView(parent.context))
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        holder.programItemView.render(programs[position], listener)
    }

    override fun getItemCount(): Int = programs.size

    operator fun get(position: Int): NightlightDevice.State.Program = programs[position]

    fun addAll(programs: List<NightlightDevice.State.Program>) {
        this.programs.clear()
        this.programs.addAll(programs)
        notifyDataSetChanged()
    }

    fun add(position: Int, program: NightlightDevice.State.Program) {
        programs.add(position, program)
        notifyItemInserted(position)
    }

    fun update(program: NightlightDevice.State.Program) {
        // Leaves the list unchanged and rebinds the row of the first stored program equal to the
        // argument, found by indexOf through equals.
        notifyItemChanged(programs.indexOf(program))
    }

    fun remove(position: Int) {
        programs.removeAt(position)
        notifyItemRemoved(position)
    }
}
