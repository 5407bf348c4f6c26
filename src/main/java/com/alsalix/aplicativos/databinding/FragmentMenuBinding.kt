/*
 * Gives typed access to the fragment_menu layout's root FrameLayout and its webView and view
 * children, either by inflating the layout or from a root that already exists.
 */
package com.alsalix.aplicativos.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.alsalix.aplicativos.R

// A classe que o view binding do Android gera de res/layout/fragment_menu.xml
class FragmentMenuBinding private constructor(
    val root: FrameLayout,
    val webView: WebView,
    val view: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMenuBinding {
            // Inflated without attaching, so attachToParent alone decides whether the root is
            // added; with a null parent nothing is added.
            val root = inflater.inflate(R.layout.fragment_menu, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast fails with ClassCastException if the root is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View) = FragmentMenuBinding(
            rootView as FrameLayout,
            rootView.findViewById(R.id.webView),
            rootView.findViewById(R.id.view)
        )
    }
}
