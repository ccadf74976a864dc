/*
 * Loads a network's tags from the tag service on the IO dispatcher, then saves them through the
 * database handler under the same network id.
 */
package com.vallelix.usecase.tags

import com.vallelix.api.webservice.TagService
import com.vallelix.dagger.IoDispatcher
import com.vallelix.storage.IDBHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class FetchAndStoreTagsUseCase(
    private val tagService: TagService,
    private val dbHandler: IDBHandler,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun execute(networkEid: String) {
        val response = withContext(ioDispatcher) {
            tagService.getTags(networkEid)
        }
        // A failed fetch throws out of withContext, so nothing is saved in that case.
        dbHandler.saveTags(networkEid, response.embedded.tags)
    }
}
