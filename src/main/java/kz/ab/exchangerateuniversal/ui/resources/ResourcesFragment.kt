/*
 * Shows the resources list, caching it on MainActivity so a recreated fragment can skip the
 * network load. On first view, a non-empty activity cache is shown at once; otherwise the spinner
 * starts and the view model is asked to load. Every later result, whether from that load or from a
 * swipe refresh, comes through resourcesLiveData. The observer stops the spinner, updates both the
 * activity cache and the local list, and rebuilds the adapter. The share menu item turns the
 * current local list into plain text.
 */
package kz.ab.exchangerateuniversal.ui.resources

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.utils.Constant

class ResourcesFragment : Fragment() {

    private lateinit var viewModel: ResourcesViewModel
    private lateinit var mActivity: MainActivity
    /**
     * Starts empty and is replaced from the activity cache or LiveData. The share text and every
     * new adapter read it.
     */
    private var resources: List<ResourcesModel> = ArrayList()

    fun getResourcesList(): List<ResourcesModel> {
        return resources
    }

    /**
     * Replacing the list does not rebuild the adapter; rows change only on the next setAdapter
     * call.
     */
    fun setResourcesList(resources: List<ResourcesModel>) {
        this.resources = resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the host is not MainActivity. It is set here so it is ready
        // before onViewCreated reads the cache.
        mActivity = context as MainActivity
        // Without this, onCreateOptionsMenu is not called, and the share item never appears.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {

            //setting your link to be shared
            var shareBody = getString(R.string.s_resources) + "\n"
            // Each row adds one line, e.g. name "Gold" and value "1900" give "Gold - 1900 $". An
            // empty list leaves only the heading and the link.
            for (rate in resources) {
                shareBody += rate.name + " - " + rate.value + " $\n"
            }

            // The link is Constant.shareUrl followed directly by the app's package name.
            shareBody += "\n${Constant.shareUrl}${mActivity.packageName}"

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title")
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(shareIntent, ""))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Asks the activity to rebuild its options menu as this fragment goes away.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_resources, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProvider(this) scopes the view model to this fragment.
        viewModel =
            ViewModelProvider(this).get(ResourcesViewModel::class.java)
        return inflater.inflate(R.layout.fragment_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reuse the list already cached in the activity, otherwise load it
        if (mActivity.resourcesList.isNotEmpty()) {
            resources = mActivity.resourcesList
            setAdapter()
        } else {
            // The spinner started here is turned off only by the observer in initViews.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeResourcesRefreshLayout).isRefreshing = true
            viewModel.getResources("https://api.rates-service.example/api/resources/resources.json")
        }
        // Runs in both branches, so swipe refresh and the observer are always set up. LiveData
        // hands its latest value to the new observer, so a result is not lost.
        initViews()
    }

    private fun initViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeResourcesRefreshLayout).setOnRefreshListener() {
            viewModel.getResources("https://api.rates-service.example/api/resources/resources.json")
        }

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed. That
        // keeps requireView from being called without a view.
        viewModel.resourcesLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeResourcesRefreshLayout).isRefreshing = false
            // Filling the activity cache lets the next onViewCreated take the cached branch.
            mActivity.resourcesList = it
            resources = it
            setAdapter()
        })
    }

    private fun setAdapter() {
        // Each call builds a new layout manager and a new adapter from the current list.
        requireView().findViewById<RecyclerView>(R.id.rvResources).apply {
            layoutManager = LinearLayoutManager(requireContext())
            hasFixedSize()
            adapter = ResourcesAdapter(getResourcesList(), mActivity)
        }
    }
}
