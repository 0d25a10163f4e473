// Stand-in for the payment SDK (unified and common pay), which is not rebuilt: it keeps each request and
// answers at once that nothing was paid.
package payment

object PaySdk {
    const val UNPAID = """{"success":"0","status":"unpaid"}"""
    val requests = mutableListOf<String>()

    fun pay(channel: String, args: String, result: (String) -> Unit) {
        requests.add("$channel $args")
        result(UNPAID)
    }
}
