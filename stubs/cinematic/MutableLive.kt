// Stand-in for the cinematic live-value library: only the members this project calls.
package cinematic

interface MutableLive<T> {
    var value: T
}
