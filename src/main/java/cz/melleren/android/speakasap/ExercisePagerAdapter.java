/*
 * Feeds a pager with the exercises of one lesson, each page an HtmlFragment showing that
 * exercise's file and titled with its subtitle.
 */
package cz.melleren.android.speakasap;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class ExercisePagerAdapter extends FragmentStatePagerAdapter {
    private final TheoryApp application;
    private final ArrayList<Exercise> exercises;
    private final int lesson;

    public final TheoryApp getApplication() {
        return this.application;
    }

    public final int getLesson() {
        return this.lesson;
    }

    public final ArrayList<Exercise> getExercises() {
        return this.exercises;
    }

    @Override
    public int getCount() {
        return this.exercises.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below getCount, or the list throws IndexOutOfBoundsException.
        return this.exercises.get(position).getSubTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; the state adapter decides when to ask again and
        // keeps saved state for pages it destroys.
        Fragment fragment = new HtmlFragment();
        Bundle arguments = new Bundle();
        arguments.putString(HtmlActivityKt.getARG_FILENAME(), this.exercises.get(position).getLocation());
        fragment.setArguments(arguments);
        return fragment;
    }

    public ExercisePagerAdapter(FragmentManager fm, TheoryApp application, int lesson) {
        super(fm);
        this.application = application;
        this.lesson = lesson;
        // Filtered once here, keeping the application's order; this is a separate list, so
        // exercises added to the application later do not appear.
        this.exercises = new ArrayList<>();
        for (Exercise exercise : this.application.getExercises()) {
            if (exercise.getLesson() == this.lesson) {
                this.exercises.add(exercise);
            }
        }
    }
}
