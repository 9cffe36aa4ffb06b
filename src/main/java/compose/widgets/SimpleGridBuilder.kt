package compose.widgets

/**
 * DSL marker for the simple grid builder scope.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
@DslMarker
private annotation class SimpleGridBuilder
