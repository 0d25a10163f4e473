package network

/** Where a request is answered from. */
enum class RequestType { Network }
