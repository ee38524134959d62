/*
 * Events of the scene loading preview (ScenesPreviewLayout) for its screen.
 */
package listener

interface PreviewListener {
    /** The preview has hidden itself completely, so the scene's foreground may start. */
    fun onPreviewStart()

    /** The loading animation ended; the scene surface may be attached and the preview hidden. */
    fun onPreviewFinished()
}
