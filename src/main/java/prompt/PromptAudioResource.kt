/*
 * The prompt audio of one stone: primary is played when it merges, secondary when it disperses,
 * each with its haptic file and the delay in milliseconds before the haptic starts.
 */
package prompt

data class PromptAudioResource(
    val primaryPath: String?,
    val secondaryPath: String?,
    val primaryBinaryPath: String?,
    val secondaryBinaryPath: String?,
    val primaryDelay: Int,
    val secondaryDelay: Int
)
