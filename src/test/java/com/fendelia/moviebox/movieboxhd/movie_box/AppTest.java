package com.fendelia.moviebox.movieboxhd.movie_box;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs under Robolectric and leaves no app singleton behind for the next test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public abstract class AppTest {
    @After
    public void resetSingletons() throws Exception {
        TestSupport.resetSingletons();
    }
}
