package com.coloros.relax.bean

/**
 * How long listening may go on before playback stops, in minutes; [UNLIMITED] (-1) never stops.
 */
enum class ListenLimitedTime(val valueInMinute: Int) {
    UNLIMITED(-1),
    ONE_MINUTE(1),
    THREE_MINUTE(3),
    FIVE_MINUTE(5),
    TEN_MINUTE(10),
    FIFTEEN_MINUTE(15),
    THIRTY_MINUTE(30),
    FORTY_FIVE_MINUTE(45),
    SIXTY_MINUTE(60),
    NINETY_MINUTE(90);

    companion object {
        /**
         * A value that names no limit counts as unlimited.
         */
        fun parseValue(valueInMinute: Int): ListenLimitedTime =
            values().firstOrNull { it.valueInMinute == valueInMinute } ?: UNLIMITED
    }
}
