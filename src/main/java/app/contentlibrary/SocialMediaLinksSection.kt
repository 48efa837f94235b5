/*
 * Renders a vertical list of social media links, with one clickable row per entry. Each row shows
 * an 18dp icon loaded from the link's icon URL, followed by the link's title in chip style.
 * Tapping a row passes only that link's url string to the caller's callback, so what happens next
 * is up to the caller.
 */
package app.contentlibrary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.vallenor.rest.domain.model.SocialMediaLink
import app.image.LazyImage
import app.theme.TextStyles
import app.ui5.ImageSource2

@Composable
fun SocialMediaLinksSection(
    socialMediaLinkList: List<SocialMediaLink>,
    onSocialMediaLinkClicked: (String) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rows follow list order and duplicates each get their own row; an empty list leaves an
        // empty column with no spacing.
        for (socialMediaLink in socialMediaLinkList) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clickable {
                        onSocialMediaLinkClicked(socialMediaLink.url)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon has a null content description because the title text next to it
                // already names the link.
                LazyImage(
                    modifier = Modifier.size(18.dp),
                    contentDescription = null,
                    source = ImageSource2.fromSource(source = socialMediaLink.iconUrl)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = socialMediaLink.title,
                    style = TextStyles.chipStyle
                )
            }
            // This gap follows every row, including the last one, so the column always ends with
            // 12dp of trailing space when the list is non-empty.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
