package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Answers stand-in: the attributes put into an event, in order.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    T put(String key, String value) {
        // Kept as given, without the key-count and length limits the real Answers applies.
        attributes.put(key, value);
        return (T) this;
    }

    public T putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    public T putMethod(String method) {
        return put("method", method);
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
