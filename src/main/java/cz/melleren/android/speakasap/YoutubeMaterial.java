/*
 * HtmlMaterial with an added int preview, which VideoListAdapter passes to Glide's load to fill
 * each video card's image.
 */
package cz.melleren.android.speakasap;

public final class YoutubeMaterial extends HtmlMaterial {
    private final int preview;

    public YoutubeMaterial(String title, String code, int preview) {
        super(title, code);
        this.preview = preview;
    }

    public final int getPreview() {
        return preview;
    }
}
