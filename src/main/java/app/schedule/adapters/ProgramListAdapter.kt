/*
 * Holds programs for a RecyclerView, creating a ProgramView per row and binding it with its
 * program and the current listener. setPrograms replaces everything with a full redraw, while
 * insertProgram and removeProgram change one position and send the matching item notification so
 * the view can animate.
 */
package app.schedule.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget.ProgramView
import app.widget.ProgramView.ProgramViewListener
import device.state.NightlightDeviceState.Program

/**
 * Adapter for showing Programs in a recycler view
 */
class ProgramListAdapter(
    private var listener: ProgramViewListener? = null
) : RecyclerView.Adapter<ProgramViewHolder>() {

    private val programs = mutableListOf<Program>()

    fun setPrograms(programs: List<Program>) {
        this.programs.clear()
        this.programs.addAll(programs)

        notifyDataSetChanged()
    }

    fun insertProgram(position: Int, program: Program) {
        // position must be in 0..size or add throws IndexOutOfBoundsException; inserting at 2 in a
        // list of 3 moves the old row 2 to 3.
        this.programs.add(position, program)
        notifyItemInserted(position)
    }

    fun removeProgram(position: Int) {
        // position must be an existing index; removeAt throws otherwise.
        this.programs.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setListener(listener: ProgramViewListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return this.programs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val view = ProgramView(parent.context)
        return ProgramViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        holder.programItemView.bind(programs[position], listener)
    }

    /**
     * Reads from the adapter's own list, so the result reflects earlier inserts and removals.
     */
    fun getProgram(position: Int): Program {
        return programs[position]
    }
}
