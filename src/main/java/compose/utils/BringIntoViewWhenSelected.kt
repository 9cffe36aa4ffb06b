package compose.utils

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.delay

/**
 * Waits briefly, then asks the [BringIntoViewRequester] to bring [rect] into view.
 */
internal suspend fun requestBringIntoViewAfterDelayWhenSelected(bringIntoViewRequester: BringIntoViewRequester, rect: Rect) {
    // Waits 32 ms before the request, the same pause as the focused variant.
    delay(32)
    bringIntoViewRequester.bringIntoView(rect)
}
