package com.lornerel.rest.feature.quizV2.composable
