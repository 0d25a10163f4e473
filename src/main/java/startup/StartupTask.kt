package startup

/** One step of the launch flow: it does its work in the launch container, then calls [next]. */
abstract class StartupTask {
    abstract fun run(item: StartupItem, next: () -> Unit)
}
