/*
 * Data-class exception: required message, optional cause; equality compares both fields.
 */
package app.routing.errors

data class PipelineStageFailedException(
    override val message: String,
    override val cause: Throwable? = null
): Exception(message, cause)
