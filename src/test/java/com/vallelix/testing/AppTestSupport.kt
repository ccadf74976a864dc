package com.vallelix.testing

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.vallelix.dagger.NetworkModule
import com.vallelix.stub.BackendStub
import com.vallelix.util.SharedStorageUtils
import org.robolectric.Shadows.shadowOf

/** Points the app at the backend stand-in and signs it in to [networkEid] (sign-in itself is not rebuilt). */
fun BackendStub.connectApp(networkEid: String? = null): Context {
    val context: Context = RuntimeEnvironment.getApplication()
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE).edit()
        .putString(NetworkModule.API_BASE_URL_KEY, baseUrl).commit()
    networkEid?.let { SharedStorageUtils(context).networkEid = it }
    return context
}

/** Runs the main looper until [condition] holds; the app's IO runs on real threads meanwhile. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Compose's snapshot changes reach the recomposer through apply notifications; send them here, since the
        // dispatcher that sends them in the app may belong to an earlier test's main looper.
        androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** An empty screen of the app's Hilt graph, to get view models as the app's screens get them. */
@dagger.hilt.android.AndroidEntryPoint(androidx.activity.ComponentActivity::class)
class HostActivity : Hilt_HostActivity()

/** The view model [T] made by the app's Hilt view-model factory (call after hilt.inject()). */
inline fun <reified T : androidx.lifecycle.ViewModel> hiltViewModel(): T {
    val activity = org.robolectric.Robolectric.buildActivity(HostActivity::class.java).setup().get()
    return androidx.lifecycle.ViewModelProvider(activity)[T::class.java]
}

/** Every state the view model publishes from now on, the latest last (read it inside waitUntil). */
fun <S> com.vallelix.viewmodel.ViewModelUiState<S>.recordStates(): List<S> {
    val states = java.util.Collections.synchronizedList(mutableListOf<S>())
    val owner = object : androidx.lifecycle.LifecycleOwner {
        override val lifecycle = androidx.lifecycle.LifecycleRegistry.createUnsafe(this)
            .apply { currentState = androidx.lifecycle.Lifecycle.State.RESUMED }
    }
    observeUiState(owner) { states += it }
    return states
}
