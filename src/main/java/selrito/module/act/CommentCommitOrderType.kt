/*
 * Gson TypeToken capturing HashMap<String, Any> for generic deserialization.
 */
package selrito.module.act

import com.google.gson.reflect.TypeToken

class CommentCommitOrderType : TypeToken<HashMap<String, Any>>()
