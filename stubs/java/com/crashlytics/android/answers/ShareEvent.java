package com.crashlytics.android.answers;

/**
 * Part of the Answers stand-in: a share event, with the shared content's name and type.
 */
public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ShareEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }
}
