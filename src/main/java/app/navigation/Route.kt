package app.navigation

/**
 * A navigation destination. Each route gives either its path or its route pattern; the other
 * reads the same value.
 */
interface Route {
    val routePattern: String
        get() = path

    val path: String
        get() = routePattern
}
