package app.image

enum class ImageFit {
  FILL,
  FIT
} // end ImageFit
