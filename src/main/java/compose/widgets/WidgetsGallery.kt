/*
 * main opens a 1100 × 700 dp desktop window, and closing it ends the application. WidgetsGallery
 * keeps the index of the chosen page in remembered state and lists the page names in a fixed 220dp
 * column; a press on a name stores its index. The box to the right invokes the chosen page's
 * lambda, so changing the index swaps the whole page. Everything sits inside MaterialTheme and
 * TooltipHost, so each page's content is composed within both.
 */
package compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import compose.input.onMousePress
import compose.utils.SelectableBox
import compose.utils.TooltipHost

/**
 * The gallery's pages by name, each shown through its page lambda.
 */
private val galleryPages = listOf(
    "Simple Grid" to ComposableSingletonsWidgetGalleryKt.simpleGridPage,
    "Dropdown Box" to ComposableSingletonsWidgetGalleryKt.dropdownBoxPage,
    "Editable Text" to ComposableSingletonsWidgetGalleryKt.editableTextPage,
    "Line Graph" to ComposableSingletonsWidgetGalleryKt.lineGraphPage,
    "Tree List" to ComposableSingletonsWidgetGalleryKt.treeListPage,
    "Tabbed Pane" to ComposableSingletonsWidgetGalleryKt.tabbedPanePage,
    "Segmented Buttons" to ComposableSingletonsWidgetGalleryKt.segmentedButtonsPage,
    "Easy Tooltips" to ComposableSingletonsWidgetGalleryKt.easyTooltipsPage,
    "Auto-Suggest Text Field" to ComposableSingletonsWidgetGalleryKt.autoSuggestTextFieldPage,
)

/**
 * application runs until exitApplication is called, and here that happens on the window's close
 * request.
 */
fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        state = rememberWindowState(width = 1100.dp, height = 700.dp),
        title = "Widgets Gallery",
        content = ComposableSingletonsWidgetGalleryKt.windowContent,
    )
}

/**
 * The list of pages on the left; a press on a name shows that page beside it.
 */
@Composable
fun WidgetsGallery() {
    // Index 0 selects "Simple Grid", the first entry in galleryPages.
    var selectedPage by remember { mutableIntStateOf(0) }
    MaterialTheme {
        TooltipHost {
            Surface(Modifier.fillMaxSize()) {
                Row {
                    Column(Modifier.width(220.dp).fillMaxHeight().padding(8.dp)) {
                        // The destructuring ignores the page lambda, since the list only needs
                        // each name and its index.
                        galleryPages.forEachIndexed { index, (name, _) ->
                            SelectableBox(
                                selected = index == selectedPage,
                                selectedBackgroundColor = MaterialTheme.colors.secondary,
                                selectedContentColor = contentColorFor(MaterialTheme.colors.secondary),
                                modifier = Modifier.fillMaxWidth().onMousePress { selectedPage = index },
                            ) {
                                // The padding goes on the Text inside SelectableBox, so the whole
                                // padded area receives the selected background.
                                Text(name, Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
                            }
                        }
                    }
                    // Inside the Row this box gets the width left after the 220dp column.
                    Box(Modifier.fillMaxSize()) {
                        // The index is only ever set from forEachIndexed over galleryPages, so it
                        // always lies within range.
                        galleryPages[selectedPage].second()
                    }
                }
            }
        }
    }
}
