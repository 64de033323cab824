// Stand-in for androidx.work:work-runtime's NetworkType (AndroidX is not served on Maven Central
// here): the kind of network a piece of work needs.
package androidx.work

enum class NetworkType {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED,
    NOT_ROAMING,
    METERED,
    TEMPORARILY_UNMETERED,
}
