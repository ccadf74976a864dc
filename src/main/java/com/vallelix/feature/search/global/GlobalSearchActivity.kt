/*
 * Hosts a toolbar SearchView above a results fragment and drives GlobalSearchResultsViewModel from
 * it. Typed text passes through queryDebouncer to changeQuery, or to submitQuery(null) when the
 * text is empty, while an explicit submit logs an analytics event and calls submitQuery directly.
 * The activity observes the view model's state and passes any pending navigation to
 * SearchNavigationHandler, together with the network id read in onCreate. The query text survives
 * recreation through the saved bundle. Both a restored query and an ACTION_SEARCH query that
 * arrives before the menu exists are held in restoredQuery until onCreateOptionsMenu builds the
 * SearchView.
 */
package com.vallelix.feature.search.global

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import com.vallelix.feature.search.global.results.GlobalSearchResultsFragment
import com.vallelix.feature.search.global.results.GlobalSearchResultsState
import com.vallelix.feature.search.global.results.GlobalSearchResultsViewModel
import com.vallelix.ui.view.Debouncer
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.UiExt
import com.vallelix.util.hideSoftKeyboard
import com.vallelix.util.updatePaddingFromInsets
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.ActivityGlobalSearchBinding

@AndroidEntryPoint(AppCompatActivity::class)
class GlobalSearchActivity : Hilt_GlobalSearchActivity(), Observer<GlobalSearchResultsState> {

    private lateinit var binding: ActivityGlobalSearchBinding
    /**
     * Assigned only in onCreateOptionsMenu, so code that can run before the menu exists, like
     * handleIntent, checks ::searchView.isInitialized first.
     */
    private lateinit var searchView: SearchView
    /**
     * Holds text waiting for the SearchView, from the saved bundle or an early ACTION_SEARCH
     * intent; onCreateOptionsMenu consumes it.
     */
    private var restoredQuery: String? = null
    private val globalSearchResultsViewModel: GlobalSearchResultsViewModel by viewModels()

    /**
     * Read in onCreate and passed with every navigation request; the !! there makes a null id
     * throw during creation.
     */
    private lateinit var networkEid: String

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var searchNavigationHandler: SearchNavigationHandler

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    /**
     * The lambda never sees null, because onQueryTextChange passes newText.orEmpty(). Empty text
     * resets through submitQuery(null), the same call onCreate uses to initialise the state.
     */
    private val queryDebouncer: Debouncer<String> = Debouncer { query: String? ->
        if (query!!.isNotEmpty()) {
            globalSearchResultsViewModel.changeQuery(query)
        } else {
            globalSearchResultsViewModel.submitQuery(null)
        }
    }

    /**
     * Runs for each state emission; only a non-null result of navigateTo.get(state) is handed on,
     * with this activity as the context.
     */
    override fun onChanged(state: GlobalSearchResultsState) {
        state.navigateTo.get(state)?.let {
            searchNavigationHandler.handleNavigation(searchNavigation = it, networkEid, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Edge-to-edge is enabled before super.onCreate, and the inset padding below keeps the app
        // bar and results frame clear of the system bars.
        super.onCreate(savedInstanceState)
        binding = ActivityGlobalSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndSystemBarsColors(this, binding.toolbar, binding.mainAppbar)
        binding.mainAppbar.updatePaddingFromInsets(UiExt.Position.TOP)
        binding.globalSearchFrameLayout.updatePaddingFromInsets(UiExt.Position.BOTTOM, true)

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        networkEid = sharedStorageUtils.getNetworkEid()!!

        // Runs only on a fresh start: after recreation, the fragment manager restores the existing
        // results fragment, so the transaction and initial query are skipped.
        if (savedInstanceState == null) {
            // Submit an initial empty query to initialize the state
            globalSearchResultsViewModel.submitQuery(null)

            val fragment = GlobalSearchResultsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(R.id.globalSearchFrameLayout, fragment)
                .commit()
        }

        // Runs on every creation, so a search intent that launched the activity is handled too.
        handleIntent(intent)
        globalSearchResultsViewModel.observeUiState(this, this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_global_search, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.apply {
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // With unlimited width, onActionViewExpanded and isIconified = false, the field opens
            // across the whole toolbar instead of showing as an icon.
            maxWidth = Int.MAX_VALUE
            onActionViewExpanded()
            setIconifiedByDefault(true)
            isIconified = false
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            queryHint = getString(R.string.SEARCH_PLACEHOLDER)
        }
        val searchFrameLayout = searchView.findViewById<LinearLayout>(R.id.search_edit_frame)
        val searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
        val searchMicButton = searchView.findViewById<ImageView>(R.id.search_voice_btn)
        val searchCloseButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        // Zeroes the left margin of the SearchView's internal edit frame.
        val layoutParams = searchFrameLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = 0
        searchEditText.setTextColor(NetworkColors.getInstance().toolbarFgColor)
        // The hint uses the toolbar foreground colour with alpha 50 out of 255, about 20% opaque.
        searchEditText.setHintTextColor(
            ColorUtils.setAlphaComponent(
                NetworkColors.getInstance().toolbarFgColor,
                SEARCH_TEXT_HINT_OPACITY
            )
        )
        // Safe calls mean that a voice or close button absent from the layout is simply skipped.
        searchMicButton?.setColorFilter(NetworkColors.getInstance().toolbarFgColor)
        searchCloseButton?.setColorFilter(NetworkColors.getInstance().toolbarFgColor)
        // Writes the text back without submitting it. A non-blank value is then submitted
        // directly, bypassing onQueryTextSubmit, so no analytics event is logged for it.
        searchView.setQuery(restoredQuery, false)
        restoredQuery?.let {
            if (it.isNotBlank()) {
                this.hideSoftKeyboard(searchView)
                globalSearchResultsViewModel.submitQuery(restoredQuery)
            }
        }
        // The listener is attached only after the restored text is written, so that write does not
        // reach onQueryTextChange and the debouncer.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                analyticsWrapper.logEvent(
                    Event.SimpleEvent(
                        eventName = "Execute search",
                        arguments = mapOf(
                            "Query keywords" to (query ?: "")
                        )
                    )
                )
                // Submits immediately, bypassing the debouncer.
                globalSearchResultsViewModel.submitQuery(query)
                hideSoftKeyboard()
                return true
            }

            // Every edit, including clearing the field, goes through the debouncer; a null value
            // becomes empty text and ends in submitQuery(null).
            override fun onQueryTextChange(newText: String?): Boolean {
                queryDebouncer.debounce(newText.orEmpty())
                return true
            }
        })
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same "search_key" that onRestoreInstanceState reads back.
        outState.putString("search_key", searchView.query.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoredQuery = savedInstanceState.getString("search_key")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return this newest intent instead of the one that launched
        // the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // submit = true fires onQueryTextSubmit, which logs the search and submits it. Before the
            // menu has made the SearchView, the query is kept for onCreateOptionsMenu to submit.
            if (::searchView.isInitialized) searchView.setQuery(query, true) else restoredQuery = query
            hideSoftKeyboard()
        }
    }

    override fun onBackPressed() {
        hideSoftKeyboard()
        super.onBackPressed()
    }


    companion object {
        private val TAG: String = GlobalSearchActivity::class.java.simpleName

        const val SEARCH_TEXT_HINT_OPACITY = 50

        @JvmStatic
        fun getIntent(context: Context) = Intent(context, GlobalSearchActivity::class.java)
    }
}
