/*
 * Package-private key string used for a news id argument.
 */
package cz.melleren.android.speakasap.news;

public final class ActivitiesKt {
    static final String ARG_NEWS_ID = "newsId";
}
