package com.oplus.cloudconfig.process

import com.oplus.cloudconfig.Environment
import com.oplus.log.Logger

/** A config service must be an interface of its own, not one that extends others. */
fun Class<*>.validate() {
    require(isInterface) { "API declarations must be interfaces." }
    require(interfaces.isEmpty()) { "API interfaces must not extend other interfaces." }
}

/** A mistake in how a service is declared: thrown in a debug environment, logged in release. */
fun throwCousException(message: String, env: Environment, logger: Logger) {
    if (env.isDebug) throw IllegalArgumentException(message)
    logger.error("ConfigCheck", message)
}
