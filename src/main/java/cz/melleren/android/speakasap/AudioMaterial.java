/*
 * HtmlMaterial for one audio item that also keeps the number of the lesson it belongs to.
 */
package cz.melleren.android.speakasap;

public final class AudioMaterial extends HtmlMaterial {
    private final int lesson;

    public final int getLesson() {
        return this.lesson;
    }

    public AudioMaterial(String title, String filename, int lesson) {
        super(title, filename);
        this.lesson = lesson;
    }
}
