package im.zego.roomkitdemo.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebView that runs its page's JavaScript and exposes JS modules to it: a module injected here
 * is window.<moduleName> on the page, with its @JavascriptInterface methods.
 */
@SuppressLint("SetJavaScriptEnabled")
class JsWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
    }

    @SuppressLint("JavascriptInterface")
    fun injectJsObjects(module: IJsModuleInterface) {
        addJavascriptInterface(module, module.getModuleName())
    }

    /** The native side of a page's JS module. */
    interface IJsModuleInterface {
        fun getModuleName(): String
        fun uploadLog()
        fun callback(data: String)
    }
}
