/*
 * Builds its view in code as a vertical LinearLayout inside a ScrollView, and reaches that layout
 * through resultsLayout only while the view exists. Each state it observes clears and rebuilds the
 * whole list, writing a header for each type followed by one clickable row per item. Taps go to
 * the activity-scoped view model, which turns them into navigation.
 */
package com.vallelix.feature.search.global.results

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.vallelix.feature.search.global.SearchItemUiModel
import com.vallelix.util.dpToPx
import nl.vallelix.bidfood.R

/**
 * Lists the results of the global search, one section per item type. Shares the activity's
 * [GlobalSearchResultsViewModel]; a tap on a result is passed to it.
 */
class GlobalSearchResultsFragment : Fragment() {

    /**
     * Scoped to the activity, so the state outlives the fragment's view and is shared with other
     * users of this view model in the activity.
     */
    private val viewModel: GlobalSearchResultsViewModel by activityViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView; showResults returns early while it is
     * null.
     */
    private var resultsLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        resultsLayout = layout
        return ScrollView(context).apply { addView(layout) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle owner, matching the lifetime of resultsLayout.
        viewModel.observeUiState(viewLifecycleOwner) { state -> showResults(state) }
    }

    override fun onDestroyView() {
        resultsLayout = null
        super.onDestroyView()
    }

    private fun showResults(state: GlobalSearchResultsState) {
        val layout = resultsLayout ?: return
        // Every state clears and redraws all rows, with no diffing.
        layout.removeAllViews()
        // The no-results note appears only for a non-blank query that has finished loading with no
        // results. A blank query, or an empty list while loading, shows nothing.
        if (!state.query.isNullOrBlank() && !state.isLoading && state.results.isEmpty()) {
            layout.addView(textView(getString(R.string.SEARCH_NO_RESULTS), TEXT_SIZE_BODY))
            return
        }
        // Sections follow the iteration order of state.results, and each section's header text
        // comes from titleRes of its type.
        state.results.forEach { (type, items) ->
            layout.addView(textView(getString(type.titleRes()), TEXT_SIZE_HEADER))
            items.forEach { item -> layout.addView(resultRow(item)) }
        }
    }

    private fun resultRow(item: SearchItemUiModel): View {
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setOnClickListener { viewModel.onResultClicked(item) }
        }
        row.addView(textView(item.title, TEXT_SIZE_BODY))
        // A null or blank description adds no second line.
        item.description?.takeIf { it.isNotBlank() }?.let { row.addView(textView(it, TEXT_SIZE_DESCRIPTION)) }
        return row
    }

    private fun textView(text: String, textSizeSp: Float): TextView = TextView(requireContext()).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        // Horizontal padding is PADDING_DP converted to pixels and vertical padding is half of it,
        // e.g. 48px and 24px where 16dp is 48px.
        val padding = PADDING_DP.dpToPx(context)
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    /**
     * Has no else branch, so a new type needs a section title here to compile.
     */
    @StringRes
    private fun SearchItemUiModel.SearchItemType.titleRes(): Int = when (this) {
        SearchItemUiModel.SearchItemType.USER -> R.string.SEARCH_TYPE_USERS
        SearchItemUiModel.SearchItemType.UPDATE -> R.string.SEARCH_TYPE_UPDATES
        SearchItemUiModel.SearchItemType.COMMENT -> R.string.SEARCH_TYPE_COMMENTS
        SearchItemUiModel.SearchItemType.NEWS -> R.string.SEARCH_TYPE_NEWS
        SearchItemUiModel.SearchItemType.PRIVATE_MESSAGE -> R.string.SEARCH_TYPE_PRIVATE_MESSAGES
        SearchItemUiModel.SearchItemType.DOCUMENT -> R.string.SEARCH_TYPE_DOCUMENTS
        SearchItemUiModel.SearchItemType.EVENT -> R.string.SEARCH_TYPE_EVENTS
        SearchItemUiModel.SearchItemType.IMAGE -> R.string.SEARCH_TYPE_IMAGES
        SearchItemUiModel.SearchItemType.VIDEO -> R.string.SEARCH_TYPE_VIDEOS
        SearchItemUiModel.SearchItemType.GROUP -> R.string.SEARCH_TYPE_GROUPS
        SearchItemUiModel.SearchItemType.POLL -> R.string.SEARCH_TYPE_POLLS
        SearchItemUiModel.SearchItemType.UNKNOWN -> R.string.SEARCH_TYPE_OTHER
        SearchItemUiModel.SearchItemType.BUSINESS_UNIT -> R.string.SEARCH_TYPE_BUSINESS_UNITS
        SearchItemUiModel.SearchItemType.DEPARTMENT -> R.string.SEARCH_TYPE_DEPARTMENTS
        SearchItemUiModel.SearchItemType.KNOWLEDGE_BASE_ARTICLE -> R.string.SEARCH_TYPE_KNOWLEDGE_BASE_ARTICLES
    }

    /**
     * Text sizes are in sp and padding is in dp.
     */
    companion object {
        private const val PADDING_DP = 16
        private const val TEXT_SIZE_HEADER = 14f
        private const val TEXT_SIZE_BODY = 16f
        private const val TEXT_SIZE_DESCRIPTION = 13f

        @JvmStatic
        fun newInstance(): GlobalSearchResultsFragment = GlobalSearchResultsFragment()
    }
}
