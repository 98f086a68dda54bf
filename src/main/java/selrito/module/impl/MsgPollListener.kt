/*
 * Callback that the polling services call on each tick with a text message.
 */
package selrito.module.impl

/**
 * Description:  短轮询消息接口
 **/
interface MsgPollListener {

    fun onPollListener(msg : String)

}
