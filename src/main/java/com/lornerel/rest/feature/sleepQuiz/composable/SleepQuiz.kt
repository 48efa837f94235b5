/*
 * Builds the Compose screens that show sleep-quiz routine recommendations as rounded cards of
 * favorites. FavoritesChooser stacks a premium card and a basic card, and each card's footer
 * button reports its own FavoritesBoxType through one shared callback. FavoritesSubscriber shows
 * only the premium list, with a disclaimer and a continue button pinned under it. Both screens
 * share Headers. Each list row comes from ScheduleRoutineItemBox, which embeds a classic
 * ObvaLorStepView and picks a caption from the row's index and card type. Every Favorite passed in
 * must be an ObvaLor, because rows cast it before display.
 */
package com.lornerel.rest.feature.sleepQuiz.composable

import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import co.vallenor.widgets.shapes.ObvaLorStepView
import co.vallenor.widgets.util.FavoriteViewSize
import com.lornerel.lib.domain.model.content.Tier
import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.R
import com.lornerel.rest.composables.HatchMembershipBadge
import com.lornerel.rest.composables.MirroredImage
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.feature.sleepQuiz.FavoritesBoxType
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.NavyDark
import com.lornerel.rest.theme.Teal
import com.lornerel.rest.widget.bind

/**
 * The whole column scrolls, so both cards stay reachable on short screens; the caller tells the
 * two footers apart only by the FavoritesBoxType passed to onClick.
 */
@Composable
fun FavoritesChooser(
  premiumFavorites: List<Favorite>,
  freeFavorites: List<Favorite>,
  onClick: (FavoritesBoxType) -> Unit
) {
  // Padding leaves out the bottom edge; the trailing spacer supplies the bottom gap instead,
  // inside the scrolled content.
  Column(
    Modifier
      .fillMaxSize()
      .padding(start = Spacing.LG, top = Spacing.LG, end = Spacing.LG)
      .verticalScroll(state = rememberScrollState()),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Headers()
    
    Spacer(modifier = Modifier.height(Spacing.MD))
    FavoritesBox(boxType = FavoritesBoxType.PREMIUM, premiumFavorites) {
      onClick(FavoritesBoxType.PREMIUM)
    }
    
    Spacer(modifier = Modifier.height(Spacing.MD))
    FavoritesBox(boxType = FavoritesBoxType.BASIC, freeFavorites) {
      onClick(FavoritesBoxType.BASIC)
    }
    Spacer(modifier = Modifier.height(Spacing.MD))
    
  }
}

/**
 * Both inner columns are weighted, so they split the height 3:1; on an 800dp tall screen, the
 * scrolling list gets 600dp and the disclaimer area 200dp.
 */
@Composable
fun FavoritesSubscriber(premiumFavorites: List<Favorite>, onClick: () -> Unit) {
  Column(
    Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Column(
      Modifier
        .weight(3f)
        .padding(start = Spacing.LG, top = Spacing.LG, end = Spacing.LG)
        .verticalScroll(state = rememberScrollState()),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Headers()
      Spacer(modifier = Modifier.height(Spacing.MD))
      FavoritesBoxSubscriber(boxType = FavoritesBoxType.PREMIUM, premiumFavorites)
    }
    
    // Arrangement.Bottom pushes the disclaimer and button to the foot of their quarter, leaving
    // any free space above them.
    Column(
      Modifier.weight(1f),
      verticalArrangement = Arrangement.Bottom,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text(
        text = stringResource(id = R.string.recommended_routine_disclaimer),
        modifier = Modifier.padding(
          start = Spacing.LG,
          top = Spacing.S,
          end = Spacing.LG,
          bottom = Spacing.S
        ),
        color = Color.White,
        style = TextStyles.Body
      )
      ContinueButton(onClick)
    }
  }
}

/**
 * Extra padding around the button keeps it off the screen edges, since the bottom column has no
 * padding of its own.
 */
@Composable
private fun ContinueButton(onClick: () -> Unit) {
  Box(modifier = Modifier.padding(Spacing.MD)) {
    ActionButton(
      label = stringResource(id = R.string.cta_continue),
      modifier = Modifier.fillMaxWidth(),
      onClick = onClick
    )
  }
}

/**
 * The card is made from three stacked parts: a navy header, a list with rounded top corners, and a
 * footer button with rounded bottom corners. All three use the same 12dp radius, so together they
 * look like one card.
 */
@Composable
private fun FavoritesBox(
  boxType: FavoritesBoxType,
  favorites: List<Favorite>,
  footerOnClick: () -> Unit
) {
  val roundingRadius = 12.dp
  
  Column(
    Modifier
      .fillMaxWidth()
      .wrapContentSize()
      .background(
        color = NavyDark,
        shape = RoundedCornerShape(roundingRadius)
      ),
    horizontalAlignment = Alignment.Start
  ) {
    // The title is uppercased for both card types, but the subtitle and stars appear only on the
    // premium card.
    HeaderBox(
      title = stringResource(id = if (boxType == FavoritesBoxType.PREMIUM) R.string.hatch_premium else R.string.basic).uppercase(),
      subtitle = if (boxType == FavoritesBoxType.PREMIUM) stringResource(id = R.string.premium_recommendation_subtitle) else null,
      showStars = boxType == FavoritesBoxType.PREMIUM
    )
    
    Column(
      Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(
          color = colorResource(id = R.color.catalina_blue),
          shape = RoundedCornerShape(
            topStart = roundingRadius,
            topEnd = roundingRadius
          )
        ),
      horizontalAlignment = Alignment.Start
    ) {
      // The lambda's first parameter, named it, is the row index. With three rows, the premium
      // card draws dividers after rows 0 and 1 only, while the basic card also draws one after row
      // 2, separating the list from its navy footer.
      favorites.forEachIndexed { it, favorite ->
        ScheduleRoutineItemBox(boxType == FavoritesBoxType.PREMIUM, it, (favorite as ObvaLor))
        if (!(boxType == FavoritesBoxType.PREMIUM && it == favorites.lastIndex)) {
          Divider(color = colorResource(id = R.color.disabled_text))
        }
      }
    }
    
    // The colours swap between types: the premium footer is teal with white text, and the basic
    // footer is navy with teal text.
    FooterButton(
      backgroundColor = if (boxType == FavoritesBoxType.PREMIUM) Teal else NavyDark,
      onClick = footerOnClick,
      textColor = if (boxType == FavoritesBoxType.PREMIUM) Color.White else Teal,
      text = stringResource(id = if (boxType == FavoritesBoxType.PREMIUM) R.string.cta_continue_premium else R.string.cta_continue_basic)
    )
    
  }
}

/**
 * This variant has no header and no footer, so the inner list rounds all four corners itself.
 * Dividers go only between rows. An empty list draws nothing, because forEachIndexed never runs.
 */
@Composable
private fun FavoritesBoxSubscriber(
  boxType: FavoritesBoxType,
  favorites: List<Favorite>
) {
  
  val roundingRadius = 12.dp
  
  Column(
    Modifier
      .fillMaxWidth()
      .wrapContentSize()
      .background(
        color = NavyDark,
        shape = RoundedCornerShape(roundingRadius)
      ),
    horizontalAlignment = Alignment.Start
  ) {
    
    Column(
      Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(
          color = colorResource(id = R.color.catalina_blue),
          shape = RoundedCornerShape(roundingRadius)
        ),
      horizontalAlignment = Alignment.Start
    ) {
      favorites.forEachIndexed { it, favorite ->
        ScheduleRoutineItemBox(boxType == FavoritesBoxType.PREMIUM, it, (favorite as ObvaLor))
        if (it != favorites.lastIndex) {
          Divider(color = colorResource(id = R.color.disabled_text))
        }
      }
    }
    
  }
}

/**
 * Each row lays out a 56dp step view beside a text column holding the routine name, an optional
 * membership badge and an optional caption.
 */
@Composable
private fun ScheduleRoutineItemBox(
  isPremiumBox: Boolean,
  index: Int,
  scheduleRoutine: ObvaLor,
) {
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentHeight()
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(Spacing.MD)
    ) {
      // Compose runs the factory once, when the view is created, so bind sees only the
      // scheduleRoutine captured at that point. The update lambda rebinds a later
      // scheduleRoutine for this slot.
      AndroidView(
        factory = { context ->
          ObvaLorStepView(context).apply {
            // MATCH_PARENT makes the classic view fill the 56dp box set by the AndroidView
            // modifier.
            layoutParams = ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
            )
            bind(
              scheduleRoutine,
              FavoriteViewSize.MEDIUM,
            )
          }
        },
        modifier = Modifier.size(width = 56.dp, height = 56.dp),
        update = { view ->
          view.bind(
            scheduleRoutine,
            FavoriteViewSize.MEDIUM,
          )
        },
      )
      // fillMaxSize here takes the row width left after the 56dp view and the start padding.
      Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(
            start = Spacing.MD,
          ),
        verticalArrangement = Arrangement.SpaceAround
      ) {
        Text(
          text = scheduleRoutine.name,
          color = Color.White,
          style = TextStyles.Headline
        )
        
        // When contentItem is null, the safe call yields null, which never equals Tier.PAID, so no
        // badge is shown.
        if (scheduleRoutine.firstStep.sound.contentItem?.tier == Tier.PAID) {
          HatchMembershipBadge(
            modifier = Modifier.padding(
              top = Spacing.XS,
            )
          )
        }

        // Row 0 gets the same bedtime caption in both cards, while rows 1 and 2 pick a paid or
        // free variant. For example, row 2 of the basic card gets the free quiet-time text. Rows
        // from index 3 on get no caption.
        val titleResId = when {
          // Bedtime
          index == 0 -> R.string.bedtime_favorite_recommendation_desc
          
          // Premium Box only
          index == 1 && isPremiumBox -> R.string.paid_wind_down_favorite_recommendation_desc
          index == 2 && isPremiumBox -> R.string.paid_quiet_time_favorite_recommendation_desc
          
          // Free Box only
          index == 1 && !isPremiumBox -> R.string.free_wind_down_favorite_recommendation_desc
          index == 2 && !isPremiumBox -> R.string.free_quiet_time_favorite_recommendation_desc
          
          else -> null
        }
        
        // A null titleResId skips the caption entirely, so no top padding is added either.
        titleResId?.let {
          Text(
            text = stringResource(id = it),
            modifier = Modifier.padding(top = Spacing.XS),
                    color = colorResource(id = R.color.secondary_text),
                    style = TextStyles.Caption1
          )
        }
      }
    }
  }
}

/**
 * The two Texts have no container of their own, so they stack inside whichever Column calls this,
 * taking its centring.
 */
@Composable
private fun Headers() {
  Text(
    text = stringResource(id = R.string.your_recommendations),
    color = Color.White,
    style = TextStyles.Title2
  )
  
  Text(
    text = stringResource(id = R.string.your_recommendations_subtitle),
    modifier = Modifier.padding(
      top = Spacing.S,
    ),
    color = Color.White,
    style = TextStyles.Body
  )
}

/**
 * fillMaxSize followed by wrapContentHeight stretches the button across the card's width but keeps
 * it only as tall as its text plus padding.
 */
@Composable
private fun FooterButton(
  modifier: Modifier = Modifier,
  backgroundColor: Color,
  onClick: () -> Unit,
  textColor: Color,
  text: String
) {
  val roundingRadius = 12.dp
  
  Button(
    onClick = onClick,
    modifier
      .fillMaxSize()
      .wrapContentHeight(),
    shape = RoundedCornerShape(
      bottomEnd = roundingRadius,
      bottomStart = roundingRadius
    ),
    colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor),
    contentPadding = PaddingValues(Spacing.MD)
  ) {
    Text(
      text = text,
      color = textColor,
      style = TextStyles.BaseFontStyle.plus(
        TextStyle(
          fontSize = 18.sp,
          fontWeight = FontWeight.SemiBold,
          lineHeight = 22.sp,
        )
      )
    )
  }
}

/**
 * When shown, the stars flank the text, with the right-hand copy drawn mirrored. The weighted
 * column takes all the width left between them and centres the title and subtitle.
 */
@Composable
private fun HeaderBox(title: String, subtitle: String? = null, showStars: Boolean = true) {
  Row(
    modifier = Modifier
      .padding(all = Spacing.S)
      .fillMaxWidth()
      .wrapContentHeight(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    if (showStars) {
      Image(
        painter = painterResource(id = R.drawable.ic_headline_stars),
        contentDescription = null
      )
    }
    
    Column(
      modifier = Modifier
        .weight(1f)
        .wrapContentHeight()
        .padding(
          start = Spacing.S,
          end = Spacing.S
        ),
      verticalArrangement = Arrangement.SpaceAround,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      
      Text(
        text = title,
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.Callout.plus(TextStyle(fontWeight = FontWeight.Bold))
      )
      
      // The subtitle is limited to one line, so a long translation is cut off rather than growing
      // the header.
      subtitle?.let {
        Text(
          text = subtitle,
          color = Color.White,
          textAlign = TextAlign.Center,
          maxLines = 1,
          style = TextStyles.Caption1
        )
      }
    }
    
    if (showStars) {
      MirroredImage(
        painter = painterResource(id = R.drawable.ic_headline_stars),
        contentDescription = null
      )
    }
  }
}

/**
 * Compose previews draw backgroundColor only when showBackground is true, so with it false here,
 * the 360 by 640 dp preview has no backdrop colour.
 */
@Preview(
  showBackground = false, backgroundColor = 0xFF0E2245, widthDp = 360, heightDp = 640, fontScale = 1f,
)
@Composable
fun SubscriberPreview() {
  RestAndroidTheme {
  }
}
