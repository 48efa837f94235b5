package app.slideshow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.BoxScope

// Slide content lambdas with empty bodies; they only carry the composable wrapper.
object SlideShowComposables {

    /**
     * All ten share this type: receiver BoxScope, a SlideStep, a nullable SlideStep state and a Float
     * state. Each ignores every argument and emits nothing.
     */
    val slideShowLambda1: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    /**
     * As object vals, each lambda is created once, so every caller gets the same instance.
     */
    val slideShowLambda2: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda3: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda4: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda5: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda6: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda7: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda8: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda9: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda10: @Composable BoxScope.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }
}
