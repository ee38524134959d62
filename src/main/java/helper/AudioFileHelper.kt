/*
 * Finds the audio and haptic files in a resource directory, sorted by name. findFiles takes one
 * extension exactly; findVariants takes every extension that starts with the given one (for
 * example "he" matches "he" and "he2").
 */
package helper

import java.io.File

object AudioFileHelper {
    fun findFiles(dirPath: String?, extension: String): List<File> =
        list(dirPath) { it.equals(extension, ignoreCase = true) }

    fun findVariants(dirPath: String?, extension: String): List<File> =
        list(dirPath) { it.startsWith(extension, ignoreCase = true) }

    private fun list(dirPath: String?, accept: (String) -> Boolean): List<File> {
        val dir = dirPath?.let { File(it) } ?: return emptyList()
        return dir.walkTopDown()
            .filter { it.isFile && accept(it.extension) }
            .sortedBy { it.name }
            .toList()
    }
}
