/*
 * Names the screen contexts for which placementFor looks up a product-specific placement id.
 */
package paywall3

enum class PlacementType { Onboarding, ContentLibrary, General, EditRoutine, UpsellBottomSheet }
