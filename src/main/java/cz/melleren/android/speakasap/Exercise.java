/*
 * Models one exercise page as an HtmlMaterial tied to a lesson, whose short, page and sub titles
 * are lazily carved out of the full title with regular expressions. The answer page's name is
 * derived from the exercise file name. hasAnswer checks that name against either the bundled
 * lessons assets or the downloaded materials archive, chosen by the current materials version.
 */
package cz.melleren.android.speakasap;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import cz.melleren.android.speakasap.utils.SettingsManager;

import java.io.File;
import java.util.zip.ZipFile;

public final class Exercise extends HtmlMaterial {
    private final Lazy pageTitleDelegate;
    private final Lazy shortTitleDelegate;
    private final Lazy subTitleDelegate;
    static final KProperty[] delegatedProperties;
    private final int lesson;

    public final int getLesson() {
        return this.lesson;
    }

    @Override
    public String getShortTitle() {
        return (String) this.shortTitleDelegate.getValue();
    }

    @Override
    public String getSubTitle() {
        return (String) this.subTitleDelegate.getValue();
    }

    public final String getPageTitle() {
        return (String) this.pageTitleDelegate.getValue();
    }

    public final String getAnswerLocation() {
        // Replaces every case-sensitive "ex" in the location, so lesson3ex2.html becomes
        // lesson3ans2.html.
        return StringsKt.replace(getLocation(), "ex", "ans", false);
    }

    // Exercise files are named lessonNexM.html with a 1-based M.
    public final int getPositionInLesson() {
        String location = getLocation();
        // The whole matching name is replaced by its captured number, so lesson3ex2.html yields
        // "2" and then position 1; a name that does not match stays as it is and makes parseInt
        // throw NumberFormatException.
        return (Integer.parseInt(new Regex("lesson\\d+ex(\\d+)\\.html").replace(location, new Function1<MatchResult, String>() {
            @Override
            public String invoke(MatchResult result) {
                return result.getGroups().get(1).getValue();
            }
        })) - 1);
    }

    public final boolean hasAnswer(Context context) {
        try {
            SettingsManager settings = SettingsManager.Companion.getInstance();
            int version = settings.getActualMaterialsVersion();
            // Version 0 means the bundled assets. Any other version reads "<version>.zip" in
            // the app's files directory, e.g. version 5 opens 5.zip.
            if (version == 0) {
                String[] list = context.getAssets().list("lessons");
                // Only names directly under the lessons asset folder are compared.
                return ArraysKt.contains(list, getAnswerLocation());
            }
            File filesDir = context.getFilesDir();
            // The archive is closed on every exit path; if it cannot be opened, the IOException
            // reaches the catch below.
            try (ZipFile zip = new ZipFile(new File(filesDir.getAbsolutePath(), version + ".zip"))) {
                if (zip.getEntry(getAnswerLocation()) != null) {
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates to the caller rather than being turned into
            // false.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as it is; the return type only
        // lets callers write throw in front of the call.
        throw (T) thrown;
    }

    public Exercise(String title, String filename, int lesson) {
        super(title, filename);
        this.lesson = lesson;
        this.shortTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // Keeps the text before a trailing ". " plus escaped word and number suffix; a
                // title without that suffix comes back unchanged.
                return new Regex("(.+)(\\. \u0423\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u0435 \\d+)").replace(title, new Function1<MatchResult, String>() {
                    @Override
                    public String invoke(MatchResult result) {
                        return result.getGroups().get(1).getValue();
                    }
                });
            }
        });
        this.pageTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // Cuts the title after the leading escaped word and lesson number and appends a
                // fixed escaped suffix; the number itself is kept.
                return new Regex("(\u0423\u0440\u043e\u043a \\d+)(.+)").replace(title, new Function1<MatchResult, String>() {
                    @Override
                    public String invoke(MatchResult result) {
                        return result.getGroups().get(1).getValue() + ". \u0423\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u044f";
                    }
                });
            }
        });
        this.subTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // Keeps only the final escaped word and exercise number, dropping the leading
                // word, number and ". " and the text between; text outside the match stays.
                return new Regex("(\u0423\u0440\u043e\u043a \\d+\\. )(.+)(\u0423\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u0435 \\d+)").replace(title, new Function1<MatchResult, String>() {
                    @Override
                    public String invoke(MatchResult result) {
                        return result.getGroups().get(3).getValue();
                    }
                });
            }
        });
    }

    static {
        // 0 is shortTitle, 1 is pageTitle, 2 is subTitle.
        KProperty[] properties = new KProperty[3];
        PropertyReference1Impl shortTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Exercise.class), "shortTitle", "getShortTitle()Ljava/lang/String;");
        Reflection.property1(shortTitleProperty);
        properties[0] = shortTitleProperty;
        PropertyReference1Impl pageTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Exercise.class), "pageTitle", "getPageTitle()Ljava/lang/String;");
        Reflection.property1(pageTitleProperty);
        properties[1] = pageTitleProperty;
        PropertyReference1Impl subTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Exercise.class), "subTitle", "getSubTitle()Ljava/lang/String;");
        Reflection.property1(subTitleProperty);
        properties[2] = subTitleProperty;
        delegatedProperties = properties;
    }
}
