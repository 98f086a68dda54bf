/*
 * Receives the day, hour and minute strings chosen in the TimeUtils picker.
 */
package com.evtevia.evs.dalrinex.utils.time

interface TimeSelectorInterface {

    fun onfinishValue(options1: String, options2: String, options3: String)
}
