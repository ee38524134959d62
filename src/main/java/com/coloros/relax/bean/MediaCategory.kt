/*
 * A media category record. For built-in categories, title and desc hold string resource ids as
 * decimal text, and the isBuiltIn flag marks which records to parse. newBuiltInInstance sets that
 * flag and order 0.
 */
package com.coloros.relax.bean

/**
 * 内置白噪音类别 order 为 0
 */
data class MediaCategory @JvmOverloads constructor(
    val id: String,
    // 内置类别，其 title/desc 改成了 R.string.xxx 的 Int 类型
    val title: String,
    val desc: String,
    val style: Style,
    // 0 表示内置类别
    val order: Int,
    val isBuiltIn: Boolean = false,
) {
    /**
     * For a non-built-in category this gives 0 rather than parsing title.
     */
    val titleResId: Int
        get() = if (isBuiltIn) title.toInt() else 0

    /**
     * Parses desc the same way as titleResId. It gives 0 when the category is not built in.
     */
    val descResId: Int
        get() = if (isBuiltIn) desc.toInt() else 0

    enum class Style {
        DEFAULT,
        SHORT,
        LARGE,
    }

    companion object {
        private const val BUILT_IN_ORDER = 0

        fun newBuiltInInstance(
            id: String,
            titleResId: Int,
            descResId: Int,
            style: Style,
        ): MediaCategory {
            return MediaCategory(
                id = id,
                title = titleResId.toString(),
                desc = descResId.toString(),
                style = style,
                order = BUILT_IN_ORDER,
                isBuiltIn = true,
            )
        }
    }
}
