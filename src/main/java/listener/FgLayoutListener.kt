/*
 * Events of the space scene foreground layer (ScenesFgLayout) for its screen.
 */
package listener

interface FgLayoutListener {
    /** The back image was tapped. */
    fun onBackClick()

    /** The tag text was dismissed, which ends the start scene. */
    fun onExitClick()

    /** The mask finished fading out after a close-up. */
    fun onDismissClick()

    /** The mask finished fading in over the captured scene, ready for the close-up. */
    fun onModelClick()

    /** A stone's title was tapped; modelName is the stone model's name. */
    fun onTitleClick(modelName: String?)

    /** The foreground's enter animation ended, so its tags may follow the models. */
    fun onInteractionEnabled()
}
