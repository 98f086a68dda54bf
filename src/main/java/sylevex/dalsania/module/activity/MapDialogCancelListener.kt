/*
 * A dialog button listener whose click does nothing.
 */
package sylevex.dalsania.module.activity

import android.content.DialogInterface

class MapDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
