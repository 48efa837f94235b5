/*
 * Holds a ContentLibraryRepository privately but declares no members that use it.
 */
package app.content.usecase

import app.api.ContentLibraryRepository

class ContentUseCase(
    private val contentRepository: ContentLibraryRepository
) {
}
