package com.cybetec.contacts;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.Start;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void allPageShowsSeededContactsSortedByName() throws Exception {
        Start.seed(new File("stubs/seed.txt"));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();

        String screen = Start.screenText(activity.getWindow().getDecorView());
        int anna = screen.indexOf("Anna Berg");
        int bruno = screen.indexOf("Bruno Costa");
        int chen = screen.indexOf("Chen Li");
        int dora = screen.indexOf("Dora Evans");
        assertTrue(screen, anna >= 0 && anna < bruno && bruno < chen && chen < dora);
        assertTrue(screen, screen.contains("Unknown name"));
    }
}
