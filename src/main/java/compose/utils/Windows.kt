/*
 * Supplies composition locals for the current window state and AWT window, plus helpers that build
 * window or dialog states centered over a parent and a key handler that closes dialogs. The
 * providers wrap content so descendants can read LocalWindow. LocalWindowState must be provided by
 * a caller before the centering helpers read it, or its default throws. Centered states are
 * computed once inside remember, so later moves of the parent do not reposition them.
 */
package compose.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindowScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState

import compose.input.KeyShortcut

import java.awt.Window

/**
 * Has no usable default: reading it without a provider throws, so rememberCenteredChildWindowState
 * and rememberCenteredDialogState need an enclosing provider.
 */
val LocalWindowState = compositionLocalOf<WindowState> {
    error("No window state provided")
}

/**
 * Defaults to null, so readers outside a ProvideLocalWindow must handle having no window.
 */
val LocalWindow: ProvidableCompositionLocal<Window?> = compositionLocalOf<Window?> { null }

@Composable
fun FrameWindowScope.ProvideLocalWindow(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalWindow provides window, content)
}

@Composable
fun DialogWindowScope.ProvideLocalWindow(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalWindow provides window, content)
}

// 以窗口容器尺寸创建浮动窗口状态
fun WindowState(windowInfo: WindowInfo, position: WindowPosition, density: Density): WindowState = with(density) {
    // The container size is in pixels and is turned into dp through the density, e.g. 1600 px at
    // density 2 gives 800 dp.
    WindowState(
        placement = WindowPlacement.Floating,
        isMinimized = false,
        position = position,
        size = windowInfo.containerSize.toSize().toDpSize()
    )
}

// 计算新窗口的位置（主窗口的中心位置）
@Composable
fun rememberCenteredWindowState(baseWindowState: WindowState, size: DpSize): WindowState = remember {
    // Example: parent x 100 and width 800 with child width 400 gives x = 100 + 200 = 300; a child
    // wider than the parent gets a negative offset.
    val x = baseWindowState.position.x + (baseWindowState.size.width - size.width) / 2 // 中心位置
    val y = baseWindowState.position.y + (baseWindowState.size.height - size.height) / 2

    // 创建弹窗的状态
    WindowState(
        position = WindowPosition(x, y), // 弹窗的位置
        size = size // 弹窗的大小
    )
}

@Composable
fun rememberCenteredChildWindowState(size: DpSize): WindowState {
    return rememberCenteredWindowState(LocalWindowState.current, size)
}

fun closeDialog(onCloseRequest: () -> Unit): (KeyEvent) -> Boolean = { keyEvent ->
    when {
        KeyShortcut.CloseUi.matches(keyEvent) || KeyShortcut.Esc.matches(keyEvent) -> {
            // Press and release are both consumed, but only the press calls onCloseRequest, so one
            // keystroke closes once.
            if (keyEvent.type == KeyEventType.KeyDown) {
                onCloseRequest()
            }
            true
        }

        else -> {
            // Unmatched keys return false so other handlers still receive them.
            false
        }
    }
}

@Composable
fun rememberCenteredDialogState(size: DpSize): DialogState {
    val localWindowState = LocalWindowState.current
    // remember has no keys, so a later change of size or parent state does not recompute the
    // position.
    return remember {
        val x = localWindowState.position.x + (localWindowState.size.width - size.width) / 2 // 中心位置
        val y = localWindowState.position.y + (localWindowState.size.height - size.height) / 2

        // 创建弹窗的状态
        DialogState(
            position = WindowPosition(x, y), // 弹窗的位置
            size = size // 弹窗的大小
        )
    }
}
