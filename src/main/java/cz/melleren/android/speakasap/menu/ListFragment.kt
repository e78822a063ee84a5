/*
 * Base for grid lists of HtmlMaterial. A subclass supplies objects, and onCreateView inflates
 * fragment_page, gives its RecyclerView a GridLayoutManager and attaches adapter. By default the
 * adapter is an ItemAdapter built lazily from objects with no listener.
 */
package cz.melleren.android.speakasap.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.R
import kotlin.properties.Delegates

abstract class ListFragment : Fragment() {
    abstract val objects: Array<out HtmlMaterial>

    /**
     * The notNull delegate throws if this is read before onCreateView assigns it.
     */
    var layoutManager: RecyclerView.LayoutManager by Delegates.notNull()

    open val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder> by lazy {
        ItemAdapter(activity!!.applicationContext, objects)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_page, container, false)

        val recyclerView = view.findViewById(R.id.list) as RecyclerView

        // The column count comes from the grid_count integer resource.
        layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.grid_count))
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        return view
    }
}
