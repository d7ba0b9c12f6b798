/*
 * Unchecked exception whose message and cause are both optional, defaulting to null.
 */
package app.message.impl

public class MessageException(message: String? = null, cause: Throwable? = null) :
  RuntimeException(message, cause)
