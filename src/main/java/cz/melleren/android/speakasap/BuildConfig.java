package cz.melleren.android.speakasap;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.lessonsapp.tr";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "turkish";
    public static final int VERSION_CODE = 15;
    public static final String VERSION_NAME = "3.4.1";
}
