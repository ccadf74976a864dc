// Starts one screen of the app under Robolectric, for trying it by hand (an example, not a test):
//   mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.vallelix.launch.AppLauncher \
//       -Dexec.args="PrivacySettingsActivity NETWORK_EID=n1"
// It starts the backend stand-in with a small network (n1) in it, signs the app in to n1, starts the Activity named
// first with the KEY=VALUE extras that follow (action=X sets the Intent's action, data=URI its data, and a value that
// names an ImageCropperActivity.ImageType constant is put as that constant), prints the texts on its screen and writes target/<Activity>.png.
package com.vallelix.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vallelix.stub.BackendStub
import com.vallelix.ui.activities.ImageCropperActivity
import com.vallelix.testing.connectApp
import com.vallelix.testing.waitUntil
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        require(args.isNotEmpty()) { "usage: <Activity> [KEY=VALUE ...]" }
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("launch.args", args.joinToString("\n"))
        val result = JUnitCore.runClasses(LaunchRun::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchRun {
    @Test
    fun launch() = BackendStub().use { backend ->
        val args = System.getProperty("launch.args")!!.split("\n")
        seed(backend)
        val context = backend.connectApp("n1")
        val name = args[0]
        val cls = context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
            .activities!!.map { it.name }.first { it == name || it.endsWith(".$name") }
        val intent = Intent().setClassName(context, cls)
        args.drop(1).forEach {
            val (key, value) = it.substringBefore('=') to it.substringAfter('=')
            val imageType = ImageCropperActivity.Companion.ImageType.entries.firstOrNull { type -> type.name == value }
            when {
                key == "action" -> intent.action = value
                key == "data" -> intent.data = Uri.parse(value)
                imageType != null -> intent.putExtra(key, imageType)
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup().get()
        val end = System.currentTimeMillis() + 3000 // lets the screen load from the stand-in
        waitUntil(4000) { System.currentTimeMillis() > end }
        println("== $cls")
        printTexts(activity.window.decorView)
        runCatching {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/${cls.substringAfterLast('.')}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screenshot: ${file.absolutePath}")
        }.onFailure { println("== no screenshot: $it") }
        println("== requests to the backend stand-in:")
        backend.requests.forEach { println("  $it") }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    /** A small network to look at: the signed-in user, a colleague, a group and a news item. */
    private fun seed(backend: BackendStub) {
        backend.put("networks/n1", mapOf("eid" to "n1", "name" to "Demo network"))
        val me = mapOf("eid" to "u1", "full_name" to "Ann Demo", "email" to "ann@example.org", "tracking_behaviour" to "unknown")
        backend.put("networks/n1/users/me", me)
        backend.put("networks/n1/users/u1", me)
        backend.put("networks/n1/users/u2", mapOf("eid" to "u2", "full_name" to "Bob Sample", "email" to "bob@example.org"))
        backend.put("networks/n1/users/me/settings", mapOf("showEmail" to true))
    }
}
