/*
 * Fans crash-reporter attribute changes out to registered reporters through an executor, and
 * serves as the process-wide default uncaught-exception handler. On construction it saves the
 * existing default handler and installs itself. Each register call reinstalls it, keeping any
 * handler set in the meantime as an extra handler. On a crash it runs the extra handlers in
 * insertion order, then the saved handler with the original exception.
 */
package app.lazy.logging

import java.util.concurrent.Executor

class CrashReportDispatcher(private val executor: Executor) : CrashReportManager {

    private val exceptionHandlers = mutableSetOf<Thread.UncaughtExceptionHandler>()
    private val crashReporters = mutableSetOf<CrashReporter>()

    /**
     * This initializer runs before the init block, so it captures the previous handler. Reversed,
     * defaultHandler would be this instance itself.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun register(crashReporter: CrashReporter) {
        synchronized(crashReporters) {
            // Registering the same reporter twice throws IllegalArgumentException.
            require(!crashReporters.contains(crashReporter)) { "CrashReporter already registered" }
            crashReporters.add(crashReporter)
        }
        installDefaultHandler()
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        // stop when this class is on the thread's stack more than once (recursive call)
        var skipCount = 0
        for (element in thread.stackTrace) {
            // One frame is this call itself, so a second frame means a handler re-entered this
            // method. The nested ReporterRunnable has a different class name and is not counted.
            if (CrashReportDispatcher::class.java.name == element.className) {
                skipCount++
            }
            if (skipCount > 1) {
                return
            }
        }

        // a handler that throws passes its error to the default handler and stops the remaining handlers
        for (handler in exceptionHandlers) {
            try {
                handler.uncaughtException(thread, exception)
            } catch (t: Throwable) {
                defaultHandler?.uncaughtException(thread, t)
                break
            }
        }

        // the default handler always gets the original exception
        defaultHandler?.uncaughtException(thread, exception)
    }

    private fun installDefaultHandler() {
        Thread.getDefaultUncaughtExceptionHandler()?.let { handler ->
            if (handler !== this) {
                synchronized(exceptionHandlers) {
                    exceptionHandlers.add(handler)
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun setAttribute(key: String, value: Any) {
        dispatch { crashReporter -> crashReporter.setAttribute(key, value) }
    }

    override fun clearAttribute(key: String) {
        dispatch { crashReporter -> crashReporter.clearAttribute(key) }
    }

    private fun dispatch(action: (CrashReporter) -> Unit) {
        synchronized(crashReporters) {
            // snapshot the reporters while holding the lock
            val toDispatch = crashReporters.toSet()
            // The copy is made under the lock, so reporters registered after this point are not
            // reached by this task. The task runs whenever the executor schedules it.
            executor.execute(ReporterRunnable(toDispatch, action))
        }
    }

    private class ReporterRunnable(private val reporters: Set<CrashReporter>, private val action: (CrashReporter) -> Unit) : Runnable {
        override fun run() {
            for (reporter in reporters) {
                action(reporter)
            }
        }
    }
}
