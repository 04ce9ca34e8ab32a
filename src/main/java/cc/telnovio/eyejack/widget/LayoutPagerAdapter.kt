/*
 * Backs a ViewPager with a fixed list of layout resources. Each page's key object is its own
 * inflated root view, which is added to the container on instantiate and removed again on destroy.
 */
package cc.telnovio.eyejack.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Inflates each layout as one page, in the order given.
 */
class LayoutPagerAdapter(private vararg val layouts: Int) : PagerAdapter() {

    override fun getCount() = layouts.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    /**
     * Inflates without attaching, so the view is added to the container exactly once.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        LayoutInflater.from(container.context).inflate(layouts[position], container, false)
            .also(container::addView)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
        container.removeView(obj as View)
}
