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
    "Simple Grid" to `ComposableSingletons$WidgetGalleryKt`.`lambda$-113047687`,
    "Dropdown Box" to `ComposableSingletons$WidgetGalleryKt`.`lambda$-498910089`,
    "Editable Text" to `ComposableSingletons$WidgetGalleryKt`.`lambda$-305978888`,
    "Line Graph" to `ComposableSingletons$WidgetGalleryKt`.`lambda$1044539519`,
    "Tree List" to `ComposableSingletons$WidgetGalleryKt`.`lambda$79883514`,
    "Tabbed Pane" to `ComposableSingletons$WidgetGalleryKt`.`lambda$851608318`,
    "Segmented Buttons" to `ComposableSingletons$WidgetGalleryKt`.`lambda$658677117`,
    "Easy Tooltips" to `ComposableSingletons$WidgetGalleryKt`.`lambda$465745916`,
    "Auto-Suggest Text Field" to `ComposableSingletons$WidgetGalleryKt`.`lambda$272814715`,
)

fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        state = rememberWindowState(width = 1100.dp, height = 700.dp),
        title = "Widgets Gallery",
        content = `ComposableSingletons$WidgetGalleryKt`.`lambda$-343746174`,
    )
}

/**
 * The list of pages on the left; a press on a name shows that page beside it.
 */
@Composable
fun WidgetsGallery() {
    var selectedPage by remember { mutableIntStateOf(0) }
    MaterialTheme {
        TooltipHost {
            Surface(Modifier.fillMaxSize()) {
                Row {
                    Column(Modifier.width(220.dp).fillMaxHeight().padding(8.dp)) {
                        galleryPages.forEachIndexed { index, (name, _) ->
                            SelectableBox(
                                selected = index == selectedPage,
                                selectedBackgroundColor = MaterialTheme.colors.secondary,
                                selectedContentColor = contentColorFor(MaterialTheme.colors.secondary),
                                modifier = Modifier.fillMaxWidth().onMousePress { selectedPage = index },
                            ) {
                                Text(name, Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
                            }
                        }
                    }
                    Box(Modifier.fillMaxSize()) {
                        galleryPages[selectedPage].second()
                    }
                }
            }
        }
    }
}
