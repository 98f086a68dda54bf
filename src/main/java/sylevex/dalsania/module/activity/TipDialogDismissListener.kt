/*
 * A file-private singleton listener that dismisses the dialog on any button; dialog must be
 * non-null.
 */
package sylevex.dalsania.module.activity

import android.content.DialogInterface

private object TipDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
