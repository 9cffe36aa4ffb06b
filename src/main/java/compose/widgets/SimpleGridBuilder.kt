package compose.widgets

import kotlin.DslMarker
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * DSL marker for the simple grid builder scope.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
@DslMarker
private annotation class SimpleGridBuilder
