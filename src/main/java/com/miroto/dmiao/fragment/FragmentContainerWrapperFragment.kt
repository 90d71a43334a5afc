package com.miroto.dmiao.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A plain container that holds the tab's feed fragment (ShortTabDramaDrawFragment) as a child under
 * the tag it was created with, so the tab can look the feed up by that tag.
 */
class FragmentContainerWrapperFragment : androidx.fragment.app.Fragment() {
    private val childTag: String get() = requireArguments().getString(ARG_TAG, TAG_DEFAULT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag(childTag) == null) {
            childFragmentManager.beginTransaction().replace(view.id, ShortTabDramaDrawFragment(), childTag)
                .commitNowAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_TAG = "tag"
        private const val TAG_DEFAULT = "draw_recommend"

        fun create(tag: String): FragmentContainerWrapperFragment =
            FragmentContainerWrapperFragment().apply { arguments = Bundle().apply { putString(ARG_TAG, tag) } }
    }
}
