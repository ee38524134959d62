/*
 * Floating label of a stone in the space scene: its title, and in the full style a hint below it.
 * Tapping it reports the view's tag, which ScenesFgLayout sets to the model's name.
 */
package q4

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.coloros.relax.R

class StoneTagView(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context).apply {
        setTextColor(context.getColor(R.color.space_text_primary))
        gravity = Gravity.CENTER
    }
    private val hintView = TextView(context).apply {
        setTextColor(context.getColor(R.color.space_text_secondary))
        setText(R.string.space_tap_to_explore)
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(titleView)
        addView(hintView)
        visibility = GONE
    }

    fun setStoneName(name: String?) {
        titleView.text = name
    }

    fun setClickTitle(onClick: (String?) -> Unit) {
        setOnClickListener { onClick(tag as? String) }
    }

    fun showSimple() {
        hintView.visibility = View.GONE
        visibility = View.VISIBLE
    }

    fun showFull() {
        hintView.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun hideSimple() {
        visibility = View.GONE
    }

    fun hideFull() {
        visibility = View.GONE
    }
}
