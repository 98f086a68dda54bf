/*
 * Gson TypeToken capturing HashMap<String, String> so map values deserialize as strings.
 */
package selrito.module.act

import com.google.gson.reflect.TypeToken

class UnfinishedOrderIdAcceptOrderType : TypeToken<HashMap<String, String>>()
