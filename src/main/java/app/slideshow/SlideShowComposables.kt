package app.slideshow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.layout.c_2

// Slide content lambdas with empty bodies; they only carry the composable wrapper.
object SlideShowComposables {

    /**
     * All ten share this type: receiver c_2, a SlideStep, a nullable SlideStep state and a Float
     * state. Each ignores every argument and emits nothing.
     */
    val slideShowLambda1: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    /**
     * As object vals, each lambda is created once, so every caller gets the same instance.
     */
    val slideShowLambda2: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda3: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda4: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda5: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda6: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda7: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda8: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda9: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }

    val slideShowLambda10: @Composable c_2.(SlideStep, State<SlideStep?>, State<Float>) -> Unit = { _, _, _ -> }
}
