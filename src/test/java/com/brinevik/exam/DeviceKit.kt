package com.brinevik.exam

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.io.File

/** The activity the app started last from outside an activity (ActivityUtils), created and shown. */
fun <T : Activity> opened(type: Class<T>): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

private fun platform(v: View): WebView? = v as? WebView
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { platform(g.getChildAt(it)) } }

/** The platform WebView the X5 WebView R.id.webView falls back to, and its shadow. */
fun webView(a: Activity): WebView = platform(a.findViewById(R.id.webView))!!

fun web(a: Activity): ShadowWebView = shadowOf(webView(a))

/** The file a camera writes for [uri] (a file Uri or one of the app's FileProvider). */
private fun fileBehind(a: Activity, uri: Uri): File = if (uri.scheme == "file") File(uri.path!!) else
    FileProvider::class.java.getDeclaredMethod("getPathStrategy", Context::class.java, String::class.java).let { m ->
        m.isAccessible = true
        val paths = m.invoke(null, a, uri.authority)!!
        paths.javaClass.getMethod("getFileForUri", Uri::class.java).apply { isAccessible = true }.invoke(paths, uri) as File
    }

/** Answers the next system request of [a] (camera or picker) with [bytes], or cancels it when null. */
fun ExamTestBase.answer(a: Activity, action: String, bytes: ByteArray?) {
    waitFor(action) { shadowOf(a).peekNextStartedActivityForResult() != null }
    val req = shadowOf(a).nextStartedActivityForResult.intent
    assertEquals(action, req.action)
    var data: Intent? = null
    if (bytes != null && action == MediaStore.ACTION_IMAGE_CAPTURE) {
        fileBehind(a, req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!).writeBytes(bytes)
    } else if (bytes != null) {
        val f = File(a.cacheDir, "pick${System.nanoTime()}.png").apply { writeBytes(bytes) }
        data = Intent().setData(Uri.fromFile(f))
    }
    shadowOf(a).receiveResult(req, if (bytes == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
}
