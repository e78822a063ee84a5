/*
 * Supplies the Turkish course's content and version numbers to the shared TheoryApp base: lesson
 * pages, per-lesson exercise pages, audio tracks, YouTube videos and one APK file descriptor. Each
 * kind of material is held in an array field. The overridden getters return that field itself, and
 * the setters replace it whole, so later getters return whatever was last set. On creation the app
 * also points the news content provider at this course's authority and then starts the news
 * service.
 */
package cz.melleren.android.speakasap;

import android.content.Intent;

import cz.melleren.android.speakasap.models.APKFile;
import cz.melleren.android.speakasap.news.NewsContentProvider;
import cz.melleren.android.speakasap.news.NewsIntentService;

/**
 * Being final matters here: the files initializer below calls getMainVersion() while the object is
 * still being built, and no subclass can override that method to read state that is not yet set.
 */
public final class TurkishApp extends TheoryApp {

    /**
     * The single descriptor is built during field initialization from getMainVersion(), which
     * returns the constant 3, so the version it records stays in step with the getter without
     * repeating the literal. The field is final and has no setter, unlike the material arrays
     * below.
     */
    private final APKFile[] files = new APKFile[]{
            new APKFile(true, getMainVersion(), 87442092L)
    };

    /**
     * Lessons are listed in course order. Each page name is the lesson number plus ".html", so
     * lesson 4 maps to "4.html". Adding a lesson here calls for matching entries in exercises,
     * audios and usually videos.
     */
    private Lesson[] lessons = new Lesson[]{
            new Lesson("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть»", "1.html"),
            new Lesson("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание", "2.html"),
            new Lesson("Урок 3. Настоящее длительное время на «yor»", "3.html"),
            new Lesson("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?»", "4.html"),
            new Lesson("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?»", "5.html"),
            new Lesson("Урок 6. Модальные конструкции могу, хочу, должен", "6.html"),
            new Lesson("Урок 7. Прошедшее время. Падежи", "7.html")
    };

    /**
     * The last constructor argument is the lesson number that matches the "Урок N" in the title,
     * which groups exercises under their lesson. Page names follow "lesson{N}ex{M}.html". Counts
     * per lesson run 3, 3, 4, 4, 2, 6, 4, for 26 entries in total.
     */
    private Exercise[] exercises = new Exercise[]{
            new Exercise("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 1", "lesson1ex1.html", 1),
            new Exercise("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 2", "lesson1ex2.html", 1),
            new Exercise("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 3", "lesson1ex3.html", 1),

            new Exercise("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 1", "lesson2ex1.html", 2),
            new Exercise("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 2", "lesson2ex2.html", 2),
            new Exercise("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 3", "lesson2ex3.html", 2),

            new Exercise("Урок 3. Настоящее длительное время на «yor». Упражнение 1", "lesson3ex1.html", 3),
            new Exercise("Урок 3. Настоящее длительное время на «yor». Упражнение 2", "lesson3ex2.html", 3),
            new Exercise("Урок 3. Настоящее длительное время на «yor». Упражнение 3", "lesson3ex3.html", 3),
            new Exercise("Урок 3. Настоящее длительное время на «yor». Упражнение 4", "lesson3ex4.html", 3),

            new Exercise("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 1", "lesson4ex1.html", 4),
            new Exercise("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 2", "lesson4ex2.html", 4),
            new Exercise("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 3", "lesson4ex3.html", 4),
            new Exercise("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 4", "lesson4ex4.html", 4),

            new Exercise("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?». Упражнение 1", "lesson5ex1.html", 5),
            new Exercise("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?». Упражнение 2", "lesson5ex2.html", 5),

            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 1", "lesson6ex1.html", 6),
            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 2", "lesson6ex2.html", 6),
            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 3", "lesson6ex3.html", 6),
            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 4", "lesson6ex4.html", 6),
            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 5", "lesson6ex5.html", 6),
            new Exercise("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 6", "lesson6ex6.html", 6),

            new Exercise("Урок 7. Прошедшее время. Падежи. Упражнение 1", "lesson7ex1.html", 7),
            new Exercise("Урок 7. Прошедшее время. Падежи. Упражнение 2", "lesson7ex2.html", 7),
            new Exercise("Урок 7. Прошедшее время. Падежи. Упражнение 3", "lesson7ex3.html", 7),
            new Exercise("Урок 7. Прошедшее время. Падежи. Упражнение 4", "lesson7ex4.html", 7)
    };

    /**
     * The second argument is passed as a YouTube video id and the third is a drawable resource for
     * the thumbnail. Drawables are numbered video_0 through video_7 in list order. The first entry
     * is a general pronunciation talk, and the rest follow the grammar topics of the lessons.
     */
    private YoutubeMaterial[] videos = new YoutubeMaterial[]{
            new YoutubeMaterial("О произношении в иностранном языке", "eRdIHJLBnl4", R.drawable.video_0),
            new YoutubeMaterial("Гармония гласных", "K2fS4Q8VF4Y", R.drawable.video_1),
            new YoutubeMaterial("Эквивалент глагола «быть»", "SbCGHjmDfSU", R.drawable.video_2),
            new YoutubeMaterial("Настоящее длительное время", "XdnuBnlVo8A", R.drawable.video_3),
            new YoutubeMaterial("Эквивалент глагола «иметь»", "e-V6nkHNAv4", R.drawable.video_4),
            new YoutubeMaterial("Будущее время в турецком языке", "idJfB3IEuks", R.drawable.video_5),
            new YoutubeMaterial("Модальные конструкции", "KRsg-WPz3Yg", R.drawable.video_6),
            new YoutubeMaterial("Прошедшее время", "gLI_UPIDkG4", R.drawable.video_7)
    };

    /**
     * For each lesson there is one track named "lesson{N}", followed by one "lesson{N}_answer{M}"
     * per exercise of that lesson. Titles mirror the exercise titles, and the trailing number is
     * the lesson it belongs to. That gives 7 lesson tracks plus 26 answer tracks, 33 in all.
     */
    private AudioMaterial[] audios = new AudioMaterial[]{
            new AudioMaterial("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть»", "lesson1", 1),
            new AudioMaterial("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 1", "lesson1_answer1", 1),
            new AudioMaterial("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 2", "lesson1_answer2", 1),
            new AudioMaterial("Урок 1. Гармония гласных или то, без чего в турецком языке никак нельзя. Эквивалент глагола «быть». Упражнение 3", "lesson1_answer3", 1),

            new AudioMaterial("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание", "lesson2", 2),
            new AudioMaterial("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 1", "lesson2_answer1", 2),
            new AudioMaterial("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 2", "lesson2_answer2", 2),
            new AudioMaterial("Урок 2. Эквивалент глагола «быть»: вопросы и отрицание. Упражнение 3", "lesson2_answer3", 2),

            new AudioMaterial("Урок 3. Настоящее длительное время на «yor»", "lesson3", 3),
            new AudioMaterial("Урок 3. Настоящее длительное время на «yor». Упражнение 1", "lesson3_answer1", 3),
            new AudioMaterial("Урок 3. Настоящее длительное время на «yor». Упражнение 2", "lesson3_answer2", 3),
            new AudioMaterial("Урок 3. Настоящее длительное время на «yor». Упражнение 3", "lesson3_answer3", 3),
            new AudioMaterial("Урок 3. Настоящее длительное время на «yor». Упражнение 4", "lesson3_answer4", 3),

            new AudioMaterial("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?»", "lesson4", 4),
            new AudioMaterial("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 1", "lesson4_answer1", 4),
            new AudioMaterial("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 2", "lesson4_answer2", 4),
            new AudioMaterial("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 3", "lesson4_answer3", 4),
            new AudioMaterial("Урок 4. Мой, твой, наш. Эквивалент глагола «иметь». Ответ на вопрос «где?». Упражнение 4", "lesson4_answer4", 4),

            new AudioMaterial("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?»", "lesson5", 5),
            new AudioMaterial("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?». Упражнение 1", "lesson5_answer1", 5),
            new AudioMaterial("Урок 5. Стопудовое будущее время «acak». Ответы на вопросы «кому - куда?», «от кого - откуда?». Упражнение 2", "lesson5_answer2", 5),

            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен", "lesson6", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 1", "lesson6_answer1", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 2", "lesson6_answer2", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 3", "lesson6_answer3", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 4", "lesson6_answer4", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 5", "lesson6_answer5", 6),
            new AudioMaterial("Урок 6. Модальные конструкции могу, хочу, должен. Упражнение 6", "lesson6_answer6", 6),

            new AudioMaterial("Урок 7. Прошедшее время. Падежи", "lesson7", 7),
            new AudioMaterial("Урок 7. Прошедшее время. Падежи. Упражнение 1", "lesson7_answer1", 7),
            new AudioMaterial("Урок 7. Прошедшее время. Падежи. Упражнение 2", "lesson7_answer2", 7),
            new AudioMaterial("Урок 7. Прошедшее время. Падежи. Упражнение 3", "lesson7_answer3", 7),
            new AudioMaterial("Урок 7. Прошедшее время. Падежи. Упражнение 4", "lesson7_answer4", 7)
    };


    /**
     * Returns the same array instance as the field, not a copy, so changing its elements changes
     * what every later caller sees.
     */
    @Override
    public APKFile[] getApkFiles() {
        return files;
    }

    /**
     * A fixed value for the materials set. Raise it when the content arrays change if the base
     * class compares it with a stored value.
     */
    @Override
    public int getAppMaterialsVersion() {
        return 20170101;
    }

    @Override
    public AudioMaterial[] getAudios() {
        return audios;
    }

    @Override
    public Exercise[] getExercises() {
        return exercises;
    }

    @Override
    public Lesson[] getLessons() {
        return lessons;
    }

    /**
     * Read by the files initializer as well as by callers, so changing this value also changes the
     * version recorded in the APK descriptor.
     */
    @Override
    public int getMainVersion() {
        return 3;
    }

    /**
     * Together with getMainVersion this gives version 3, patch 0.
     */
    @Override
    public int getPatchVersion() {
        return 0;
    }

    @Override
    public YoutubeMaterial[] getVideos() {
        return videos;
    }

    @Override
    public void onCreate() {
        // The base class's own startup runs first, before the news wiring below.
        super.onCreate();

        // Companion is how Java reaches a Kotlin companion object, and TurkishKt holds top-level
        // Kotlin declarations. The provider is given this course's news authority before the
        // service is started on the next line. Keep that order if the service reads news through
        // the provider.
        NewsContentProvider.Companion.init(TurkishKt.NEWS_AUTHORITY);
        // An explicit intent to NewsIntentService within this app, started on every process
        // creation with no extras.
        startService(new Intent(this, NewsIntentService.class));
    }

    /**
     * Replaces the whole array reference; the old array is not merged or copied. A null passed
     * here would make getAudios() return null.
     */
    @Override
    public void setAudios(AudioMaterial[] audios) {
        this.audios = audios;
    }

    /**
     * Same replacement rule as setAudios: the next getExercises() call returns exactly this array.
     */
    @Override
    public void setExercises(Exercise[] exercises) {
        this.exercises = exercises;
    }

    /**
     * Swaps in a new lesson list. Nothing here checks that the exercises and audios still refer to
     * lesson numbers that exist in it.
     */
    @Override
    public void setLessons(Lesson[] lessons) {
        this.lessons = lessons;
    }

    /**
     * Replaces the video list the same way. The thumbnail drawables in the initial list are not
     * reused unless the new entries refer to them.
     */
    @Override
    public void setVideos(YoutubeMaterial[] videos) {
        this.videos = videos;
    }

}
