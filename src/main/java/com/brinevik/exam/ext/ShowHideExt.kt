/*
 * Loads sibling fragments into one container and switches between them with show and hide. It
 * works on an activity's support fragment manager or a fragment's child manager. Every public
 * extension delegates to one of two private transaction builders. Loading adds all fragments at
 * once and caps each unselected one at STARTED while hidden, so only the visible one reaches
 * RESUMED. Switching then moves that RESUMED cap to the chosen fragment. Switching only shows and
 * hides fragments the manager already holds, so loading must come first.
 */
package com.brinevik.exam.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * 加载根Fragment到布局上的容器
 */
fun Fragment.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, childFragmentManager, rootFragment)
}

/**
 * 加载根Fragment到布局上的容器
 */
fun FragmentActivity.loadRootFragment(containerViewId: Int, rootFragment: Fragment) {
    loadFragmentsTransaction(containerViewId, 0, supportFragmentManager, rootFragment)
}

/**
 * 加载多个同级根Fragment到布局上的容器，必须要加载一个
 *
 * @param showPosition default position is the first one
 */
fun Fragment.loadFragments(containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    loadFragmentsTransaction(containerViewId, showPosition, childFragmentManager, *fragments)
}

/**
 * 加载多个同级根Fragment到布局上的容器，必须要加载一个
 *
 * @param showPosition default position is the first one
 */
fun FragmentActivity.loadFragments(containerViewId: Int, showPosition: Int = 0, vararg fragments: Fragment) {
    loadFragmentsTransaction(containerViewId, showPosition, supportFragmentManager, *fragments)
}

/**
 * show、hide方式管理Fragment：显示指定的Fragment，隐藏其余已加载的Fragment
 */
fun Fragment.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(childFragmentManager, showFragment)
}

/**
 * show、hide方式管理Fragment：显示指定的Fragment，隐藏其余已加载的Fragment
 */
fun FragmentActivity.showHideFragment(showFragment: Fragment) {
    showHideFragmentTransaction(supportFragmentManager, showFragment)
}

/**
 * An empty vararg throws instead of committing an empty transaction. Each fragment is tagged with
 * its class name, so two instances of one class share a tag. If showPosition matches no index,
 * every fragment is hidden: for example, showPosition 3 with two fragments hides both.
 */
private fun loadFragmentsTransaction(containerViewId: Int, showPosition: Int, fragmentManager: FragmentManager, vararg fragments: Fragment) {
    if (fragments.isEmpty()) {
        throw IllegalStateException("fragments must not empty")
    }

    fragmentManager.beginTransaction().apply {
        fragments.forEachIndexed { index, fragment ->
            add(containerViewId, fragment, fragment::class.java.name)

            if (showPosition == index) {
                setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                // Hidden siblings stay added but are capped at STARTED, so they don't reach
                // onResume while invisible.
                hide(fragment)
                setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
    }.commit()
}

private fun showHideFragmentTransaction(fragmentManager: FragmentManager, showFragment: Fragment) {
    fragmentManager.beginTransaction().apply {
        show(showFragment)
        setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)

        // This walks every fragment the manager holds, not only those loaded by loadFragments. Any
        // other fragment in it is hidden and capped too.
        fragmentManager.fragments.forEach {
            if (it != showFragment) {
                hide(it)
                setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
    }.commit()
}
