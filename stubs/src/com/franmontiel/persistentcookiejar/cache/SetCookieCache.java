/*
 * Stand-in for PersistentCookieJar's cookie cache (see PersistentCookieJar): one cookie per name,
 * domain and path, the newest kept.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public Collection<Cookie> all() {
        return cookies.values();
    }

    public void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }
}
