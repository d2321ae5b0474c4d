package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    @Test
    public void applicationIsPublished() {
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
    }
}
