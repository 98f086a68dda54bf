/*
 * A file-private singleton dialog listener whose click does nothing.
 */
package sylevex.dalsania.module.activity

import android.content.DialogInterface

private object SelectorAddrClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
