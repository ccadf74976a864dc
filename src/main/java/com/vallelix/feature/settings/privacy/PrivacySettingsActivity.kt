/*
 * Shows and edits the privacy switches for one network, whose id arrives as an intent extra built
 * by getStartIntent. onCreate sets up the layout, reads the id, subscribes to the view model's
 * state, asks for a load and then attaches the switch listeners. onChanged redraws the progress
 * bar, both switches, the usage-data row and any error from each new state. When the user flips a
 * switch, its listener sends the new value and the network id to the view model, and the redraw
 * follows from the state that comes back.
 */
package com.vallelix.feature.settings.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setCheckedSilently
import com.vallelix.extensions.setVisible
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.UiExt
import com.vallelix.util.updateMarginsFromInsets
import com.vallelix.util.updatePaddingFromInsets
import com.vallelix.viewmodel.privacy.PrivacySettingsState
import dagger.hilt.android.AndroidEntryPoint
import nl.vallelix.vallelix.databinding.ActivityPrivacySettingsBinding
import nl.vallelix.vallelix.databinding.ViewMergedHorizontalProgressBarBinding

@AndroidEntryPoint(AppCompatActivity::class)
class PrivacySettingsActivity : Hilt_PrivacySettingsActivity(), Observer<PrivacySettingsState> {
    /**
     * Obtained through viewModels(), so the same instance outlives configuration changes; onCreate
     * relies on this when it decides whether to load again.
     */
    private val viewModel: PrivacySettingsViewModel by viewModels()

    private lateinit var binding: ActivityPrivacySettingsBinding
    private lateinit var progressBinding: ViewMergedHorizontalProgressBarBinding
    private lateinit var networkEid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityPrivacySettingsBinding.inflate(layoutInflater)
        // The progress bar layout is merged into the activity layout, so it is bound against the
        // same root view instead of being inflated separately.
        progressBinding = ViewMergedHorizontalProgressBarBinding.bind(binding.root)

        setContentView(binding.root)
        NetworkColorUtils.setDefaultProgressBarColor(progressBinding.horizontalProgressBar)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Update toolbar and system bar colors
        NetworkColorUtils.updateToolbarAndSystemBarsColors(
            context = this,
            toolbar = binding.toolbar,
            appbar = binding.appBarLayout,
        )

        // Apply top inset as top padding for the app bar
        binding.appBarLayout.updatePaddingFromInsets(UiExt.Position.TOP)

        // With edge-to-edge enabled, content draws behind the system bars, so the app bar takes
        // the top inset as padding and the section view takes insets as margins.
        binding.sectionView.updateMarginsFromInsets()

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Throws if the activity was started without the extra, so it must be started through
        // getStartIntent.
        networkEid = intent.getStringExtra(NETWORK_EID_KEY)!!
        // This activity is passed as both lifecycle owner and observer, so each state the view
        // model emits is rendered by onChanged.
        viewModel.observeUiState(this, this)

        // Loads on first creation, and on a new view model after the process was killed. After a
        // configuration change the view model still holds its state, so reloading would repeat the
        // request.
        if (savedInstanceState == null || !viewModel.isLoadRequested) {
            viewModel.loadSettings(networkEid)
        }

        binding.shareEmailSwitch.setOnCheckedChangeListener(showEmailListener)
        binding.shareUsageDataSwitch.setOnCheckedChangeListener(shareUsageDataListener)
    }

    override fun onChanged(uiState: PrivacySettingsState) {
        with(uiState) {
            progressBinding.horizontalProgressBar.setVisible(isLoading)

            with(binding.shareEmailSwitch) {
                // A status of UNKNOWN, as in the view model's default state, disables the switch,
                // so nothing can be toggled before a value has loaded.
                isEnabled = shareEmailStatus != PrivacySettingsState.CheckedStatus.UNKNOWN
                // Only CHECKED shows the switch on; NOT_CHECKED and UNKNOWN both show it off.
                setCheckedSilently(shareEmailStatus == PrivacySettingsState.CheckedStatus.CHECKED, showEmailListener)
            }

            // The view model shows this row only when tracking consent applies to the user.
            binding.shareUsageDataLinearLayout.setVisible(showShareUsageData)

            with(binding.shareUsageDataSwitch) {
                isEnabled = shareUsageDataStatus != PrivacySettingsState.CheckedStatus.UNKNOWN
                setCheckedSilently(shareUsageDataStatus == PrivacySettingsState.CheckedStatus.CHECKED, shareUsageDataListener)
            }

            // The error is handed to ErrorHandler only when get returns a value; otherwise nothing
            // is shown.
            error.get(uiState)?.let { ErrorHandler.handleError(this@PrivacySettingsActivity, it) }
        }
    }

    /**
     * Created with the activity, before onCreate runs, but it reads networkEid only when the user
     * toggles, which happens after onCreate has set it.
     */
    private val showEmailListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.updateShareEmail(networkEid, isChecked)
    }

    private val shareUsageDataListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.updateShareUsageData(networkEid, isChecked)
    }

    companion object {
        /**
         * The same key is written by getStartIntent and read in onCreate.
         */
        private const val NETWORK_EID_KEY = "NETWORK_EID"

        /**
         * Lets Java callers call getStartIntent on the class itself, without going through
         * Companion.
         */
        @JvmStatic
        fun getStartIntent(
            context: Context,
            networkEid: String,
        ): Intent = Intent(context, PrivacySettingsActivity::class.java)
            .putExtra(NETWORK_EID_KEY, networkEid)
    }
}
