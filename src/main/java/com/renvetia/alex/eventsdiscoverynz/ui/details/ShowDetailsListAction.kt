/*
 * Handles clicks on a header in a group of expandable sections. A shown section is collapsed and
 * its arrow points down. Otherwise the other sections are hidden, their arrows point down, and
 * this section opens with an up arrow.
 */
package com.renvetia.alex.eventsdiscoverynz.ui.details

import android.view.View
import android.widget.ImageView
import com.renvetia.alex.eventsdiscoverynz.R

class ShowDetailsListAction(
    val viewToShow: View,
    val imageOfHeaderClicked: ImageView,
    val viewsToHide: List<View>,
    val imagesOfOtherHeaders: List<ImageView>
): View.OnClickListener {

    override fun onClick(v: View?) {
        // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so a click opens
        // the section.
        when (viewToShow.visibility) {
            View.VISIBLE -> {
                viewToShow.visibility  = View.GONE
                imageOfHeaderClicked.setImageResource(R.drawable.ic_arrow_down_24px)
            }
            else -> {
                viewsToHide.forEach { view -> view.visibility = View.GONE }

                imagesOfOtherHeaders.forEach { image -> image.setImageResource(R.drawable.ic_arrow_down_24px) }
                viewToShow.visibility  = View.VISIBLE
                imageOfHeaderClicked.setImageResource(R.drawable.ic_arrow_up_24px)
            }
        }
    }
}
