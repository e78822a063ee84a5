/*
 * Describes the news table: its table and column names, plus the CREATE TABLE statement built from
 * them. The id column name comes from the inherited getId(). One shared instance is exposed.
 */
package cz.melleren.android.speakasap.news;

public final class NewsModel extends Model {
    private static final String table = "news";
    private static final String title = "title";
    private static final String text = "text";
    private static final String fromDate = "fromDate";
    /**
     * Unlike the other names, this one is static and mutable, so setRead changes it for every
     * caller.
     */
    private static String read = "read";

    private final String CREATE_TABLE;

    public static final NewsModel INSTANCE = new NewsModel();

    private NewsModel() {
        // The statement is built once at construction, so later setRead calls do not alter it. The
        // read column defaults to 0.
        CREATE_TABLE = "\n" +
                "        CREATE TABLE " + getTable() + " (\n" +
                "            " + getId() + " primary key,\n" +
                "            " + getTitle() + " string,\n" +
                "            " + getText() + " string,\n" +
                "            " + getFromDate() + " integer,\n" +
                "            " + getRead() + " integer default 0);";
    }

    @Override
    public String getTable() {
        return table;
    }

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final String getFromDate() {
        return fromDate;
    }

    public final String getRead() {
        return read;
    }

    public final void setRead(String read) {
        NewsModel.read = read;
    }

    @Override
    public String getCREATE_TABLE() {
        return CREATE_TABLE;
    }
}
