package app.json

/**
 * Reader of the featured-views remote config value (MoshiFeaturedViewsReader).
 */
interface FeaturedViewAdapter
