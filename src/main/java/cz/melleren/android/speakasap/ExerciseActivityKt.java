package cz.melleren.android.speakasap;

/**
 * Holds the "lesson" argument key shared by callers.
 */
public final class ExerciseActivityKt {
    private static final String ARG_LESSON = "lesson";

    public static final String getARG_LESSON() {
        return ARG_LESSON;
    }
}
