/*
 * State of a stone tag in ScenesFgLayout: shown, hidden because it left the finding region, or
 * hidden under the mask.
 */
package com.coloros.spacevoice.customview

enum class TagState {
    VISIBLE,
    GONE,
    INVISIBLE
}
