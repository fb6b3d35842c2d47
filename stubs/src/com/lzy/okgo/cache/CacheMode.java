// Stand-in for the OkGo HTTP library (not served by Maven Central): the cache mode the app names; nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
