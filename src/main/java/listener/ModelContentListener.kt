/*
 * Events of the model close-up page (ModelContentPage) for its screen.
 */
package listener

interface ModelContentListener {
    /** The close button was tapped. */
    fun onBackClick()

    /** The page's exit animation started. */
    fun onDetailsConfirm()

    /** The page's exit animation ended and its content was cleared. */
    fun onDetailsClose()
}
