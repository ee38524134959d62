/*
 * What the space scenes screen last prepared audio for: nothing, a stone close-up, the whole scene
 * after leaving a close-up, or entering and leaving a flat click area.
 */
package preload

enum class PreloadState {
    NONE,
    STONE,
    SCENES,
    CLICK_AREA_ENTER,
    CLICK_AREA_EXIT
}
