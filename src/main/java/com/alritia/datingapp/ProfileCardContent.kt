/*
 * Renders the top of a profile card as a row with two parts: a tappable photo tile on the left and
 * a text column on the right. Tapping the photo calls onUploadAvatar. The text column shows the
 * name and summary, a membership pill, and three profile facts read from the JSON. A missing or
 * blank income or relationship value is replaced by the matching prompt from strings.
 */
package com.alritia.datingapp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

@Composable
internal fun ColumnScope.ProfileCardContent(
    avatarUrl: String,
    nameAge: String,
    summary: String,
    profile: JSONObject,
    membershipStatus: String?,
    strings: AppStrings,
    onUploadAvatar: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(18.dp),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clip comes before clickable, so the tap ripple stays inside the 14dp rounded corners
        // of the fixed 142×198dp tile.
        Box(
            modifier = Modifier
                .width(142.dp)
                .height(198.dp)
                .clip(RoundedCornerShape(14.dp))
                .clickable(onClick = onUploadAvatar)
        ) {
            // The 14.dp radius passed here matches the tile's clip radius, so the photo corners
            // line up with the tile.
            PhotoSurface(
                avatarUrl,
                strings.sectionPhotos,
                Modifier.fillMaxSize(),
                14.dp
            )
            // The badge floats 12dp above the tile's bottom edge on a 92% opaque white pill, so it
            // stays readable over any photo.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                color = Color.White.copy(alpha = 0.92f),
                shape = CircleShape,
                border = BorderStroke(1.dp, CardLine)
            ) {
                ProfileBadgeContent(avatarUrl = avatarUrl, strings = strings)
            }
        }
        // weight(1f) gives this column the row width left over after the 142dp tile and the 18dp
        // gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A single line with an ellipsis keeps a long name from pushing the rows below it
            // down.
            Text(
                nameAge,
                color = Ink,
                fontSize = 27.sp,
                lineHeight = 32.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                summary,
                color = Muted,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                TonePill(membershipText(membershipStatus!!, strings), "gold")
            }
            Text(marriageChildText(profile, strings), color = Ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The income range is shown as stored, with no localization.
            Text(profile.optString("incomeRange").ifBlank { strings.completeIncome }, color = Ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The value is localized before the blank check, so if localizedProfileValue returns a
            // blank string, the completeDating prompt is shown instead.
            Text(
                localizedProfileValue(profile.optString("expectedRelationship"), strings).ifBlank { strings.completeDating },
                color = Ink,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
