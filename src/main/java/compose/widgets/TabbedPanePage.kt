package compose.widgets

import androidx.compose.runtime.Composable

/**
 * The gallery's Tabbed Pane page: three tabs, each showing its page when pressed.
 */
@Composable
fun TabbedPanePage() = ComposableSingletonsWidgetGalleryKt.tabbedPanePageContent()
