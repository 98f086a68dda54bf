/*
 * An RxJava error consumer that only prints the throwable's stack trace.
 */
package sylevex.dalsania.module.activity

import io.reactivex.functions.Consumer

internal class CarBluetoothInfoErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
