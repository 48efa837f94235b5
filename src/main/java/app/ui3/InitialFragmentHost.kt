package app.ui3

/**
 * An activity that can put its first screen in place on request, e.g. once a child screen has
 * picked the flow to start.
 */
interface InitialFragmentHost {
    fun showInitialFragment()
}
