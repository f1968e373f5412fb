package com.crashlytics.android.answers;

/**
 * Part of the Answers stand-in: a sign-up event.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {
}
