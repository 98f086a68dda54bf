/*
 * A Gson TypeToken for reading JSON objects as HashMap<String, String>.
 */
package sylevex.dalsania.module.activity

import com.google.gson.reflect.TypeToken

class ControlTypeTokenFirst : TypeToken<HashMap<String, String>>()
