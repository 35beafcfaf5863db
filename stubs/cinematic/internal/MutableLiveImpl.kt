// Stand-in for the cinematic live-value library: holds the value it is given, keeps no history.
package cinematic.internal

import cinematic.MutableLive

const val DEFAULT_HISTORY_CAPACITY = 1

class MutableLiveImpl<T>(override var value: T, capacity: Int) : MutableLive<T>
