/*
 * Base type for titled content stored in an HTML file, pairing a display title with the file
 * location. The short title and subtitle are lazy and default to the full title. Subclasses
 * override their getters with their own lazy values, each computed once on first read.
 */
package cz.melleren.android.speakasap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class HtmlMaterial {
    private final Lazy shortTitleDelegate;
    private final Lazy subTitleDelegate;
    private final String location;
    /**
     * Kotlin property metadata for the two delegates, indexed as the static block notes.
     */
    static final KProperty[] delegatedProperties;
    private final String title;

    public final String getTitle() {
        return this.title;
    }

    public final String getLocation() {
        return this.location;
    }

    /**
     * Open so that subclasses can return a title derived from the full one.
     */
    public String getShortTitle() {
        return (String) this.shortTitleDelegate.getValue();
    }

    public String getSubTitle() {
        return (String) this.subTitleDelegate.getValue();
    }

    /**
     * Neither argument is checked, so a null title or location is stored as it is.
     */
    public HtmlMaterial(String title, String location) {
        this.title = title;
        this.location = location;
        // By default both the short title and the subtitle are the full title.
        this.shortTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return getTitle();
            }
        });
        this.subTitleDelegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return getTitle();
            }
        });
    }

    static {
        // 0 is shortTitle, 1 is subTitle.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl shortTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HtmlMaterial.class), "shortTitle", "getShortTitle()Ljava/lang/String;");
        Reflection.property1(shortTitleProperty);
        properties[0] = shortTitleProperty;
        PropertyReference1Impl subTitleProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HtmlMaterial.class), "subTitle", "getSubTitle()Ljava/lang/String;");
        Reflection.property1(subTitleProperty);
        properties[1] = subTitleProperty;
        delegatedProperties = properties;
    }
}
