/*
 * Stand-in for Anko's view DSL (org.jetbrains.anko, 0.9 API), which no registry that this build
 * reaches serves: linearLayout { }, button("text") { } added to the enclosing ViewGroup, and
 * View.onClick { }.
 */
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.LinearLayout

private fun <T : View> ViewManager.add(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return view
}

fun ViewManager.linearLayout(init: LinearLayout.() -> Unit): LinearLayout =
        add(LinearLayout((this as ViewGroup).context), init)

fun ViewManager.button(text: CharSequence, init: Button.() -> Unit): Button =
        add(Button((this as ViewGroup).context).apply { setText(text) }, init)

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
