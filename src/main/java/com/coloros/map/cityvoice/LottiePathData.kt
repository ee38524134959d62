package com.coloros.map.cityvoice

data class LottiePathData (val lottieZipPath: String?, val selectedId: String, val isEnter: Boolean) {

    fun isNotZip(): Boolean {
        if (lottieZipPath == null) return true
        // Everything after the last dot; with no dot, the whole path.
        val extension = lottieZipPath.substring(lottieZipPath.lastIndexOf(".") + 1)
        val zipSuffix = "zip"
        return extension != zipSuffix
    }
}
