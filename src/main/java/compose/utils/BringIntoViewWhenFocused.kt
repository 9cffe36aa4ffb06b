package compose.utils

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.delay

/**
 * Waits briefly, then asks the [BringIntoViewRequester] to bring [rect] into view.
 */
internal suspend fun requestBringIntoViewAfterDelay(bringIntoViewRequester: BringIntoViewRequester, rect: Rect) {
    // Waits 32 ms before asking, so the request runs only after that pause has passed.
    delay(32)
    bringIntoViewRequester.bringIntoView(rect)
}
