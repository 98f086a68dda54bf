/*
 * PromptButtonListener with an empty onClick, so pressing its button triggers no extra action.
 */
package selrito.module.act

import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener

class ShowTipDialogCancelListener : PromptButtonListener {
    override fun onClick(promptButton: PromptButton?) {

    }
}
