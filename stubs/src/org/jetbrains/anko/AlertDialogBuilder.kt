/*
 * Stand-in for Anko's alert builder (org.jetbrains.anko, 0.9 API), which no registry that this
 * build reaches serves: Context.alert { title; message; buttons; customView { ... } } over
 * android.app.AlertDialog.
 */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewManager
import android.widget.FrameLayout

class AlertDialogBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun title(title: CharSequence) {
        builder.setTitle(title)
    }

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun positiveButton(text: CharSequence, callback: DialogInterface.() -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> dialog.callback() }
    }

    fun negativeButton(text: CharSequence, callback: DialogInterface.() -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> dialog.callback() }
    }

    /**
     * The block's views go into a FrameLayout that becomes the dialog's view, whereas Anko sets
     * the single view the block creates.
     */
    fun customView(dsl: ViewManager.() -> Unit) {
        val frame = FrameLayout(ctx)
        frame.dsl()
        builder.setView(frame)
    }

    fun show(): AlertDialogBuilder {
        builder.show()
        return this
    }
}

fun Context.alert(init: AlertDialogBuilder.() -> Unit): AlertDialogBuilder {
    val builder = AlertDialogBuilder(this)
    builder.init()
    return builder
}
