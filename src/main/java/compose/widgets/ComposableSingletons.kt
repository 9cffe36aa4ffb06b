/*
 * Holds the widget gallery's Compose lambdas as fields of one object. There are the entry lambdas
 * for each gallery page, the larger page bodies (tree list, tooltips, tabbed pane), and small
 * reusable pieces such as tooltip texts, coloured boxes and row items. Because the fields live in
 * an object, each lambda is created once and the same instance is handed to every composition. The
 * page bodies keep their state in `remember`, so a tree-list state or selected tab index survives
 * recomposition. The tree-list state is shared by the list, its key-handling modifiers and every
 * item.
 */
package compose.widgets

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.FrameWindowScope
import compose.utils.EasyTooltipPlacement
import compose.utils.HSpacer
import compose.utils.VSpacer
import compose.utils.focusWhenClicked
import compose.utils.tooltip

object ComposableSingletonsWidgetGalleryKt {

    /**
     * The receiver gives access to `TextCell`, whose first argument is the column index, 0 through
     * 5 here. Wrapping the cells in `CompositionLocalProvider` makes bold the default
     * `LocalTextStyle` for every cell, so no single `TextCell` has to set a weight.
     */
    internal val billionairesHeader: @Composable HeaderRowScope.() -> Unit = {
        CompositionLocalProvider(LocalTextStyle provides TextStyle(fontWeight = FontWeight.Bold)) {
            TextCell(0, "No.")
            TextCell(1, "Name")
            TextCell(2, "Age")
            TextCell(3, "Net Worth")
            TextCell(4, "Nationality")
            TextCell(5, "Source of wealth")
        }
    }

    /**
     * The suggestion list is ignored. However many suggestions there are, `done` always gets a
     * modifier capping the container's height at 280.dp.
     */
    internal val cappedSuggestionsContainer: @Composable (List<String>, @Composable (Modifier) -> Unit) -> Unit =
        { _: List<String>, done: @Composable (Modifier) -> Unit ->
            done(Modifier.heightIn(max = 280.dp))
        }

    /**
     * The `VerticallyScrollableBoxScope` receiver supplies the `scrollState` passed to
     * `verticalScroll` below.
     */
    internal val treeListPageContent: @Composable VerticallyScrollableBoxScope.() -> Unit = {
        // Search matches nodes whose number starts with the number of the given inner node
        val treeListState = remember {
            // `value` here is the number of the inner node being searched from, read from the
            // lambda's receiver. The match is a string prefix test. For example, with value 12,
            // node 123 matches because "123" starts with "12", but node 21 does not. A value of 1
            // matches 1, 15, 1999 and so on.
            TreeListState<Int, Int> { itemData ->
                val thisNumber = value
                // `Inner` and `Leaf` are separate node types, so each branch pulls out its own
                // `value` before the numeric comparison.
                val itNumber = when (itemData) {
                    is TreeListNode.Inner -> itemData.value
                    is TreeListNode.Leaf -> itemData.value
                }
                itNumber.toString()
                    .startsWith(thisNumber.toString())
            }
        }
        TreeList(
            state = treeListState,
            topLevelNodes = (1..9).map { TreeListNode.Inner(it) },
            modifier = Modifier
                .verticalScroll(scrollState)
                .focusWhenClicked()
                .moveSelectionWithKeys(treeListState, { 9 })
                .expandCollapseWithKeys(treeListState),
            childrenOf = remember {
                { parent: Int ->
                    (1..9).map { i ->
                        when {
                            // Children append one digit to the parent, so the top nodes 1..9 have
                            // children 11..19, then 111..199, then 1111..1999. Only parents above
                            // 1000 produce leaves. For example, parent 1234 yields `Leaf` nodes
                            // 12341..12349, while parent 123 still yields `Inner` nodes
                            // 1231..1239. Leaves therefore first appear at five digits.
                            parent > 1000 -> TreeListNode.Leaf<Int>(parent * 10 + i)
                            else -> TreeListNode.Inner<Int>(parent * 10 + i)
                        }
                    }
                }
            },
            innerContent = { innerNode, level, expanded ->
                TreeListItem(treeListState, innerNode, innerNode.value, level, expanded)
            },
            leafContent = { leafNode, level ->
                TreeListItem(treeListState, leafNode, leafNode.value, level)
            },
        )
    }

    internal val greenBoxTooltip: @Composable () -> Unit = {
        TextTooltip("Green Box")
    }

    internal val blueBoxTooltip: @Composable () -> Unit = {
        TextTooltip("Blue Box")
    }

    internal val yellowBoxTooltip: @Composable () -> Unit = {
        TextTooltip("Yellow Box")
    }

    /**
     * Shows two rows built the same way so the two tooltip methods can be compared. The first row
     * uses `TooltipArea`, the second uses the `tooltip` modifier. `offset` (100.dp) serves as both
     * the box size and the leading spacer width.
     */
    internal val easyTooltipsPageContent: @Composable () -> Unit = {
        val offset = 100.dp
        Column(Modifier.fillMaxSize().padding(top = 60.dp)) {
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 24.dp),
                text = "TooltipArea",
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            )
            // Red comes first, then a 20.dp gap, then green, blue and yellow placed edge to edge.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                HSpacer(offset)
                TooltipArea(
                    tooltip = {
                        TextTooltip("Red Box")
                    },
                    modifier = Modifier.size(offset),
                    tooltipPlacement = TooltipPlacement.ComponentRect(),
                ) {
                    Box(Modifier.fillMaxSize().background(Color.Red))
                }
                HSpacer(20.dp)
                TooltipArea(
                    tooltip = { TextTooltip("Green Box") },
                    modifier = Modifier.size(offset),
                    tooltipPlacement = TooltipPlacement.ComponentRect(),
                ) {
                    Box(Modifier.fillMaxSize().background(Color.Green))
                }
                TooltipArea(
                    tooltip = { TextTooltip("Blue Box") },
                    modifier = Modifier.size(offset),
                ) {
                    Box(Modifier.fillMaxSize().background(Color.Blue))
                }
                TooltipArea(
                    tooltip = { TextTooltip("Yellow Box") },
                    modifier = Modifier.size(offset).offset(x = -25.dp),
                ) {
                    Box(Modifier.fillMaxSize().background(Color.Yellow.copy(alpha = 0.8f)))
                }
            }
            // Vertical gap of `offset` (100.dp) between the `TooltipArea` row and the easy-tooltip
            // row.
            VSpacer(offset)
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 24.dp),
                text = "Easy Tooltip",
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                HSpacer(offset)
                // Red and green anchor their tooltips at the element's bottom centre. Blue and
                // yellow fall back to the `tooltip` modifier's default placement, mirroring the
                // split in the first row.
                Box(Modifier.size(offset).background(Color.Red).tooltip("Red Box", placement = EasyTooltipPlacement.ElementBottomCenter))
                HSpacer(20.dp)
                Box(Modifier.size(offset).background(Color.Green).tooltip("Green Box", placement = EasyTooltipPlacement.ElementBottomCenter))
                Box(Modifier.size(offset).background(Color.Blue).tooltip("Blue Box"))
                // `offset` comes before `background`, so the yellow fill is painted at the shifted
                // spot. This reproduces the 25.dp overlap with blue from the first row.
                Box(Modifier.size(offset).offset(x = -25.dp).background(Color.Yellow.copy(alpha = 0.8f))
                    .tooltip("Yellow Box"))
            }
        }
    }

    /**
     * Same tooltip text as the inline red tooltip above, kept as a standalone reusable lambda like
     * the green, blue and yellow ones.
     */
    internal val redBoxTooltip: @Composable () -> Unit = {
        TextTooltip("Red Box")
    }

    /**
     * The four box lambdas fill whatever size their caller gives. Yellow keeps the 0.8 alpha so
     * overlaps stay visible.
     */
    internal val redBox: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(Color.Red))
    }

    internal val greenBox: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(Color.Green))
    }

    internal val blueBox: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(Color.Blue))
    }

    internal val yellowBox: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(Color.Yellow.copy(alpha = 0.8f)))
    }

    /**
     * Each row item takes a `Boolean` and ignores it, always showing the same label.
     */
    internal val firstRowItem1: @Composable (Boolean) -> Unit = {
        Text("Item 1")
    }

    internal val firstRowItem2: @Composable (Boolean) -> Unit = {
        Text("Item 2")
    }

    internal val firstRowItem3: @Composable (Boolean) -> Unit = {
        Text("Item 3")
    }

    internal val secondRowItem1: @Composable (Boolean) -> Unit = {
        Text("Item 1")
    }

    internal val secondRowItem2: @Composable (Boolean) -> Unit = {
        Text("Item 2")
    }

    internal val secondRowItem3: @Composable (Boolean) -> Unit = {
        Text("Item 3")
    }

    internal val thirdRowItem1: @Composable (Boolean) -> Unit = {
        Text("Item 1")
    }

    internal val thirdRowItem2: @Composable (Boolean) -> Unit = {
        Text("Item 2")
    }

    internal val thirdRowItem3: @Composable (Boolean) -> Unit = {
        Text("Item 3")
    }

    internal val simpleGridPage: @Composable () -> Unit = {
        SimpleGridPage()
    }

    internal val dropdownBoxPage: @Composable () -> Unit = {
        DropdownBoxPage()
    }

    internal val editableTextPage: @Composable () -> Unit = {
        EditableTextPage()
    }

    internal val lineGraphPage: @Composable () -> Unit = {
        LineGraphPage()
    }

    internal val treeListPage: @Composable () -> Unit = {
        TreeListPage()
    }

    internal val tabbedPanePage: @Composable () -> Unit = {
        TabbedPanePage()
    }

    internal val segmentedButtonsPage: @Composable () -> Unit = {
        SegmentedButtonsPage()
    }

    internal val easyTooltipsPage: @Composable () -> Unit = {
        EasyTooltipsPage()
    }

    internal val autoSuggestTextFieldPage: @Composable () -> Unit = {
        AutoSuggestTextFieldPage()
    }

    /**
     * `selectedPage` starts at 0 and changes only through `onSelect`. Remembering the `onSelect`
     * lambda keeps the same instance across recompositions instead of creating a new closure each
     * time.
     */
    internal val tabbedPanePageContent: @Composable () -> Unit = {
        var selectedPage by remember { mutableIntStateOf(0) }
        TabbedBox(
            selectedPage = selectedPage,
            onSelect = remember { { page: Int -> selectedPage = page } },
            modifier = Modifier.padding(24.dp),
            headerModifier = Modifier.size(width = 400.dp, height = 300.dp),
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
            tabBackground = Color.LightGray,
        ) {
            // Each `page` call pairs a tab header (`tabContent`) with a body. The three calls
            // register three tabs in declaration order.
            page(
                tabContent = {
                    SingleLineText("Page 1")
                },
            ) {
                // `align(Alignment.Center)` is a `BoxScope` modifier, so the page body runs with a
                // `BoxScope` receiver and centres its text in the page area.
                Text("Page 1", modifier = Modifier.align(Alignment.Center))
            }
            page(tabContent = {
                SingleLineText("Page 2")
            }) {
                Text("Page 2", modifier = Modifier.align(Alignment.Center))
            }
            page(tabContent = {
                SingleLineText("Page 3")
            }) {
                Text("Page 3", modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    /**
     * The `FrameWindowScope` receiver lets this be passed straight as window content; it renders
     * the whole gallery.
     */
    internal val windowContent: @Composable FrameWindowScope.() -> Unit = {
        WidgetsGallery()
    }
}
